package cn.valnonix.paysdk.servicedata.volley;

/**
 * Receives a request's answer on the main thread.
 */
public abstract class MyHttpResponseHandler {

    /**
     * Called only for a 2xx status, with the body text.
     */
    public abstract void onSuccess(String response);

    public abstract void onFailure(VolleyError error, String errMsg);
}
