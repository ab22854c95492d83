/*
 * Pay dialog buttons: a pay type, optionally with price and coupon number, or cancel.
 */
package cn.galsavo.core.handler;

public interface PayDialogCallback {
    void payButtonCallback(int payType);

    void payButtonCallback(int payType, float price, String couponNo);

    void cancelButtonCallback();
}
