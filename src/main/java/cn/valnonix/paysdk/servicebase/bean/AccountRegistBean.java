package cn.valnonix.paysdk.servicebase.bean;

public class AccountRegistBean {

    private String app_no;
    private String nickname;
    private String password;
    private String invite_code;

    public void setApp_no(String app_no) {
        this.app_no = app_no;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    /**
     * The fields as a form body, k=v&k=v, values URL-encoded as UTF-8.
     */
    public StringBuffer toFormString() {
        StringBuffer sb = new StringBuffer();
        FormString.append(sb, "app_no", app_no);
        FormString.append(sb, "nickname", nickname);
        FormString.append(sb, "password", password);
        FormString.append(sb, "invite_code", invite_code);
        return sb;
    }
}
