/*
 * Receives a confirm dialog's answer: confirmed or cancelled.
 */
package cn.galsavo.core.handler;

public interface ConfirmDialogCallback {
    void confirm();

    void cancel();
}
