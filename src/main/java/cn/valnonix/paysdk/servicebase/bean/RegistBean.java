package cn.valnonix.paysdk.servicebase.bean;

public class RegistBean {

    private String user_id;
    private String app_no;
    private String mobile;
    private String password;
    private String ver_code;
    private String invite_code;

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

    /**
     * The fields as a form body, k=v&k=v, values URL-encoded as UTF-8.
     */
    public StringBuffer toFormString() {
        StringBuffer sb = new StringBuffer();
        FormString.append(sb, "user_id", user_id);
        FormString.append(sb, "app_no", app_no);
        FormString.append(sb, "mobile", mobile);
        FormString.append(sb, "password", password);
        FormString.append(sb, "ver_code", ver_code);
        FormString.append(sb, "invite_code", invite_code);
        return sb;
    }
}
