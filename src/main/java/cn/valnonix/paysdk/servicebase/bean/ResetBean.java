/*
 * Collects a password reset's user id, mobile number, verification code and new password through
 * setters, then writes them as a form body in that fixed order.
 */
package cn.valnonix.paysdk.servicebase.bean;

public class ResetBean {

    private String user_id;
    private String mobile;
    private String ver_code;
    private String new_password;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * The mobile number is the only field with a getter, so a caller can read it back after
     * setting it.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVer_code(String ver_code) {
        this.ver_code = ver_code;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    /**
     * The fields as a form body, k=v&k=v, values URL-encoded as UTF-8.
     */
    public StringBuffer toFormString() {
        StringBuffer sb = new StringBuffer();
        FormString.append(sb, "user_id", user_id);
        FormString.append(sb, "mobile", mobile);
        FormString.append(sb, "ver_code", ver_code);
        FormString.append(sb, "new_password", new_password);
        return sb;
    }
}
