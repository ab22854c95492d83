/*
 * Logs at info level under one tag; String.valueOf turns a null message into "null".
 */
package cn.valnonix.paysdk.servicebase.tools.tool;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "PaySDK";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
