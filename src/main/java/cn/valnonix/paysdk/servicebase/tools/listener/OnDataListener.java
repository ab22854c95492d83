/*
 * Callback for a one-shot result: a success flag and a text describing the result.
 */
package cn.valnonix.paysdk.servicebase.tools.listener;

public interface OnDataListener {
    void onResult(boolean isSuccess, String desc);
}
