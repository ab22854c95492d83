package cn.valnonix.paysdk.servicedata.volley;

/**
 * A failed request: the connection failed or the server answered with an error status.
 */
public class VolleyError extends Exception {

    /**
     * MyHttpClient passes "HTTP " plus the status code, or -1 when no status came.
     */
    public VolleyError(String message) {
        super(message);
    }
}
