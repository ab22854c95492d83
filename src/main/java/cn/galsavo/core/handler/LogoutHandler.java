/*
 * Logout result: description and user id, or a failure description.
 */
package cn.galsavo.core.handler;

public interface LogoutHandler {
    void onResultSuccess(String resultDesc, String userId);

    void onResultFail(String resultDesc);
}
