/*
 * Holds a user id and a group number set by the caller and writes them as a form body, user_id
 * first and group_no second, so both setters must run before toFormString.
 */
package cn.valnonix.paysdk.servicebase.bean;

public class RequestUserCouponBean {

    private String user_id;
    private String group_no;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setGroup_no(String group_no) {
        this.group_no = group_no;
    }

    /**
     * The fields as a form body, k=v&k=v, values URL-encoded as UTF-8.
     */
    public StringBuffer toFormString() {
        StringBuffer sb = new StringBuffer();
        FormString.append(sb, "user_id", user_id);
        FormString.append(sb, "group_no", group_no);
        return sb;
    }
}
