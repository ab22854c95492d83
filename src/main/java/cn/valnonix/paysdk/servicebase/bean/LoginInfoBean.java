/*
 * Holds a login's details: user id, mobile, password, nickname, wx_open_id, a login_style number
 * and an oauthLogin flag. The nickname can be set but not read back.
 */
package cn.valnonix.paysdk.servicebase.bean;

public class LoginInfoBean {

    private String user_id;
    private String mobile;
    private String password;
    private String nick_name;
    private String wx_open_id;
    /**
     * Defaults to 0, as oauthLogin defaults to false, until set; this class gives login_style's
     * values no meaning.
     */
    private int login_style;
    private boolean oauthLogin;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getWx_open_id() {
        return wx_open_id;
    }

    public void setWx_open_id(String wx_open_id) {
        this.wx_open_id = wx_open_id;
    }

    public int getLogin_style() {
        return login_style;
    }

    public void setLogin_style(int login_style) {
        this.login_style = login_style;
    }

    public boolean isOauthLogin() {
        return oauthLogin;
    }

    public void setOauthLogin(boolean oauthLogin) {
        this.oauthLogin = oauthLogin;
    }
}
