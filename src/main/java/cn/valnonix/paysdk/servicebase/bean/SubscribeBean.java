/*
 * Builds an order request's form body from goods, price, count, channel and coupon fields, and can
 * append a sign to it. toFormString writes the eleven fields in a fixed order and turns the
 * numbers into text with String.valueOf. toFormStringWithSign reuses that body, sorts its pairs
 * and hashes them with Tools.md5. Every setter must therefore run before either call, or the body
 * and the sign will not cover the final values.
 */
package cn.valnonix.paysdk.servicebase.bean;

import cn.valnonix.paysdk.servicebase.tools.tool.Tools;

import java.util.Arrays;

public class SubscribeBean {

    private String user_id;
    private String app_no;
    private String app_trade_no;
    private String goods_name;
    private String goods_info;
    private int count;
    private float sale_price;
    private float cal_amount;
    private int pay_channel;
    private String user_coupon_no;
    private String game_account;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setApp_no(String app_no) {
        this.app_no = app_no;
    }

    public void setApp_trade_no(String app_trade_no) {
        this.app_trade_no = app_trade_no;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_info(String goods_info) {
        this.goods_info = goods_info;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getSale_price() {
        return sale_price;
    }

    public void setSale_price(float sale_price) {
        this.sale_price = sale_price;
    }

    public float getCal_amount() {
        return cal_amount;
    }

    public void setCal_amount(float cal_amount) {
        this.cal_amount = cal_amount;
    }

    public int getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(int pay_channel) {
        this.pay_channel = pay_channel;
    }

    public void setUser_coupon_no(String user_coupon_no) {
        this.user_coupon_no = user_coupon_no;
    }

    public void setGame_account(String game_account) {
        this.game_account = game_account;
    }

    /**
     * The fields as a form body, k=v&k=v, values URL-encoded as UTF-8.
     */
    public StringBuffer toFormString() {
        StringBuffer sb = new StringBuffer();
        FormString.append(sb, "user_id", user_id);
        FormString.append(sb, "app_no", app_no);
        FormString.append(sb, "app_trade_no", app_trade_no);
        FormString.append(sb, "goods_name", goods_name);
        FormString.append(sb, "goods_info", goods_info);
        FormString.append(sb, "count", String.valueOf(count));
        // A float as text keeps its decimal point, so a price of 6 is written as "6.0" and 0.01f
        // as "0.01".
        FormString.append(sb, "sale_price", String.valueOf(sale_price));
        FormString.append(sb, "cal_amount", String.valueOf(cal_amount));
        FormString.append(sb, "pay_channel", String.valueOf(pay_channel));
        FormString.append(sb, "user_coupon_no", user_coupon_no);
        FormString.append(sb, "game_account", game_account);
        return sb;
    }

    /**
     * The form body with its sign appended: the MD5 of the body's k=v pairs sorted and joined
     * with '&'.
     */
    public StringBuffer toFormStringWithSign() {
        StringBuffer sb = toFormString();
        // Splitting on '&' gives back the k=v pairs, so the sign is computed over the body's text
        // as FormString wrote it, not over the raw field values.
        String[] pairs = sb.toString().split("&");
        // Sorting whole pairs as strings orders them by key, so app_no=... comes before
        // app_trade_no=... and user_coupon_no=... comes before user_id=...; the body itself keeps
        // its original order.
        Arrays.sort(pairs);
        // The sign is appended to the unsorted body, so the result is the original field order
        // followed by &sign= and the MD5 hex digest of the sorted text.
        return sb.append("&sign=").append(Tools.md5(String.join("&", pairs)));
    }
}
