/*
 * Says whether submitting role data succeeded, with no details.
 */
package cn.galsavo.core.handler;

public interface SubmitGameRoleDataHandler {
    void onResultSuccess();

    void onResultFail();
}
