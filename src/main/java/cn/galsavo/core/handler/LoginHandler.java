/*
 * Login result: description with user id, or failure code and description.
 */
package cn.galsavo.core.handler;

public interface LoginHandler {
    void onResultSuccess(String resultDesc, String userId);

    void onResultFail(String resultCode, String resultDesc);
}
