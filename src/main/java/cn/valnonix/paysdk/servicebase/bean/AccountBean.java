package cn.valnonix.paysdk.servicebase.bean;

public class AccountBean {

    private String game_account;

    public String getGame_account() {
        return game_account;
    }
}
