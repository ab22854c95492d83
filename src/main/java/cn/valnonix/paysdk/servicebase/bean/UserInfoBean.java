/*
 * Holds a user's profile as the server reports it: ids, nickname, mobile, real name, id card
 * number, login and verification statuses, coin balances, channel number, customer service entries
 * and a third-party pay flag. Every field except customer_service and is_third_pay has both a
 * getter and a setter. Those two can only be read, and no setter here writes them, so on a bean
 * filled only through its setters they stay null and false.
 */
package cn.valnonix.paysdk.servicebase.bean;

import java.util.List;

public class UserInfoBean {

    private String user_id;
    private String nick_name;
    private String mobile;
    private String real_name;
    private String id_card_no;
    private int login_type;
    private int ver_status;
    private int coin_count;
    private int app_coin_count;
    private String channel_no;
    private List<String> customer_service;
    private boolean is_third_pay;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * An empty real name or id card number is what UserInfoData.isNeedCertification treats as a
     * user still needing certification.
     */
    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getId_card_no() {
        return id_card_no;
    }

    public void setId_card_no(String id_card_no) {
        this.id_card_no = id_card_no;
    }

    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }

    public int getVer_status() {
        return ver_status;
    }

    public void setVer_status(int ver_status) {
        this.ver_status = ver_status;
    }

    public int getCoin_count() {
        return coin_count;
    }

    public void setCoin_count(int coin_count) {
        this.coin_count = coin_count;
    }

    public int getApp_coin_count() {
        return app_coin_count;
    }

    public void setApp_coin_count(int app_coin_count) {
        this.app_coin_count = app_coin_count;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    /**
     * Returns the list itself, so a change made through the returned list changes this bean.
     */
    public List<String> getCustomer_service() {
        return customer_service;
    }

    public boolean isIs_third_pay() {
        return is_third_pay;
    }
}
