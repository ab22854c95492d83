/*
 * Told the chosen game account, or asked to log out.
 */
package cn.galsavo.core.handler;

public interface SwitchAccountHandler {
    void switchAccount(String gameAccount);

    void logout();
}
