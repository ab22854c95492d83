/*
 * Receives the new nickname once a change finishes.
 */
package cn.galsavo.core.handler;

public interface ChangeNicknameHandler {
    void finish(String nickname);
}
