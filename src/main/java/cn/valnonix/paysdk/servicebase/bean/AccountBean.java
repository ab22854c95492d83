/*
 * Read-only holder of a game account's id and display name.
 */
package cn.valnonix.paysdk.servicebase.bean;

public class AccountBean {

    private String game_account;
    private String game_account_name;

    public String getGame_account() {
        return game_account;
    }

    public String getGame_account_name() {
        return game_account_name;
    }
}
