/*
 * Stand-in for the vendor channel SDK (a sign-in and billing service that cannot be had here):
 * only the members this project calls. See README.md.
 */
package cn.uc.gamesdk.log;

import android.util.Log;

import java.util.Map;

/**
 * The SDK's log and statistics calls, written to the Android log.
 */
public class LogUtil2 {

    private static final String TAG = "UCGameSdk";

    public static void d(String clazz, String methodName, String msg) {
        Log.d(TAG, clazz + "." + methodName + ": " + msg);
    }

    public static void i(String clazz, String methodName, String msg) {
        Log.i(TAG, clazz + "." + methodName + ": " + msg);
    }

    public static void w(String clazz, String methodName, String msg, Exception e) {
        Log.w(TAG, clazz + "." + methodName + ": " + msg, e);
    }

    public static void e(String clazz, String methodName, String msg, Exception e, int evid) {
        Log.e(TAG, clazz + "." + methodName + ": " + msg + " (event " + evid + ")", e);
    }

    public static void stat(int evid) {
        Log.i(TAG, "stat " + evid);
    }

    public static void stat(int evid, long iccid) {
        Log.i(TAG, "stat " + evid + " " + iccid);
    }

    public static void stat(int evid, Map<String, String> data) {
        Log.i(TAG, "stat " + evid + " " + data);
    }
}
