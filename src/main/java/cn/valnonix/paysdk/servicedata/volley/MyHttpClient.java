/*
 * Runs each request on its own new thread with HttpURLConnection, then posts the outcome to the
 * main looper so that handlers may touch views. Only a 2xx status counts as success. Other
 * statuses pass the response or error body to onFailure, and exceptions pass their text.
 */
package cn.valnonix.paysdk.servicedata.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends requests over HttpURLConnection on a background thread and answers on the main thread.
 */
public class MyHttpClient {

    /**
     * Applied to both connecting and reading, in milliseconds: 15 seconds each.
     */
    private static final int TIMEOUT = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MyHttpClient(Context context) {
    }

    /**
     * Posts a form body. method 1 is POST, 0 is GET.
     */
    public void postForm(int method, String url, StringBuffer body, MyHttpResponseHandler handler) {
        // Any method value other than 0 means POST; a null body becomes empty text.
        send(method == 0 ? "GET" : "POST", url, body == null ? "" : body.toString(), handler);
    }

    public void get(String url, MyHttpResponseHandler handler) {
        send("GET", url, null, handler);
    }

    private void send(final String method, final String url, final String body, final MyHttpResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String answer;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod(method);
                    // A body is written only for POST, so GET requests, including postForm with
                    // method 0, send none.
                    if (body != null && "POST".equals(method)) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    code = conn.getResponseCode();
                    // For statuses of 400 and above the body is in the error stream. That stream
                    // may be null, in which case it is read as empty text.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    answer = in == null ? "" : readAll(in);
                    conn.disconnect();
                } catch (Exception e) {
                    // The exception text becomes the answer; code stays -1 when no status was
                    // read, so deliver reports a failure carrying this text.
                    answer = e.toString();
                }
                deliver(code, answer, handler);
            }
        }).start();
    }

    private void deliver(final int code, final String answer, final MyHttpResponseHandler handler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler == null) {
                    return;
                }
                // A 404 or a 500 status both land in onFailure, carrying the body read above.
                if (code >= 200 && code < 300) {
                    handler.onSuccess(answer);
                } else {
                    handler.onFailure(new VolleyError("HTTP " + code), answer);
                }
            }
        });
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which stops the loop.
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
