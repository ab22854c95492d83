/*
 * Result of a bind step before paying: finished or cancelled.
 */
package cn.galsavo.core.handler;

public interface BindForPayHandler {
    void finish();

    void cancel();
}
