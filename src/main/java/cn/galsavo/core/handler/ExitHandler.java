/*
 * Tells whether exiting the game succeeded or failed.
 */
package cn.galsavo.core.handler;

public interface ExitHandler {
    void success();

    void fail();
}
