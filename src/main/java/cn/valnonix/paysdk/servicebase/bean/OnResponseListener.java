package cn.valnonix.paysdk.servicebase.bean;

/**
 * Receives a parsed server answer: onSuccess for resultCode 100, onFailure otherwise.
 */
public abstract class OnResponseListener<T> {

    public abstract void onSuccess(int code, String msg, T data);

    public void onFailure(int code, String msg, T data) {
    }
}
