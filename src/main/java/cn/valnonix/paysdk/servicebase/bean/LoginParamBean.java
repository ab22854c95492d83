package cn.valnonix.paysdk.servicebase.bean;

public class LoginParamBean {

    private String app_no;
    private String mobile;
    private String password;
    private int login_type;

    public void setApp_no(String app_no) {
        this.app_no = app_no;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }

    /**
     * The fields as a form body, k=v&k=v, values URL-encoded as UTF-8.
     */
    public StringBuffer toFormString() {
        StringBuffer sb = new StringBuffer();
        FormString.append(sb, "app_no", app_no);
        FormString.append(sb, "mobile", mobile);
        FormString.append(sb, "password", password);
        FormString.append(sb, "login_type", String.valueOf(login_type));
        return sb;
    }
}
