/*
 * One coupon code entry for an app: name, app name, code, download address, start and end times,
 * group number and icon address. Only name, code, group number and icon address can be read back.
 */
package cn.valnonix.paysdk.servicebase.bean;

public class CouponsBean {

    private String name;
    private String app_name;
    private String coupon_code;
    private String download_url;
    /**
     * Times stay as the strings given; nothing here parses or checks them.
     */
    private String start_time;
    private String end_time;
    private String group_no;
    private String icon_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getGroup_no() {
        return group_no;
    }

    public void setGroup_no(String group_no) {
        this.group_no = group_no;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
