/*
 * Gathers registration fields, namely user id, app number, mobile, password, ver_code, invite code
 * and five device ids, and writes all eleven as a form body with toFormString; only mobile can be
 * read back.
 */
package cn.valnonix.paysdk.servicebase.bean;

public class RegistBean {

    private String user_id;
    private String app_no;
    private String mobile;
    private String password;
    private String ver_code;
    private String invite_code;
    private String device_id1;
    private String device_id2;
    private String device_id3;
    private String device_id4;
    private String device_id5;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setApp_no(String app_no) {
        this.app_no = app_no;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVer_code(String ver_code) {
        this.ver_code = ver_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setDevice_id1(String device_id1) {
        this.device_id1 = device_id1;
    }

    public void setDevice_id2(String device_id2) {
        this.device_id2 = device_id2;
    }

    public void setDevice_id3(String device_id3) {
        this.device_id3 = device_id3;
    }

    public void setDevice_id4(String device_id4) {
        this.device_id4 = device_id4;
    }

    public void setDevice_id5(String device_id5) {
        this.device_id5 = device_id5;
    }

    /**
     * The fields as a form body, k=v&k=v, values URL-encoded as UTF-8.
     */
    public StringBuffer toFormString() {
        StringBuffer sb = new StringBuffer();
        // user_id leads the body, ahead of app_no, unlike AccountRegistBean where app_no comes
        // first; the order follows these calls.
        FormString.append(sb, "user_id", user_id);
        FormString.append(sb, "app_no", app_no);
        FormString.append(sb, "mobile", mobile);
        FormString.append(sb, "password", password);
        FormString.append(sb, "ver_code", ver_code);
        // Unset values give empty entries, so no invite code yields invite_code= between ver_code
        // and device_id1.
        FormString.append(sb, "invite_code", invite_code);
        // Device ids go out in slot order 1 to 5 even when empty.
        FormString.append(sb, "device_id1", device_id1);
        FormString.append(sb, "device_id2", device_id2);
        FormString.append(sb, "device_id3", device_id3);
        FormString.append(sb, "device_id4", device_id4);
        FormString.append(sb, "device_id5", device_id5);
        return sb;
    }
}
