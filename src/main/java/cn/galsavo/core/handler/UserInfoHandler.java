/*
 * User info as a string with description, or a failure description.
 */
package cn.galsavo.core.handler;

public interface UserInfoHandler {
    void onResultSuccess(String resultDesc, String userInfo);

    void onResultFail(String resultDesc);
}
