/*
 * Wraps one private preferences file, opened through a context that is cached statically on first
 * use. The Context overloads can supply that context. The key-only overloads pass null, so they
 * depend on a context already being cached or on Constants.activity. read, write, clean and remove
 * use commit and report success, while put uses apply and returns at once.
 */
package cn.valnonix.paysdk.servicebase.tools;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valnonix.paysdk.servicebase.constants.Constants;

/**
 * The SDK's one preferences file. The static calls use the application context kept from the
 * first Context call, or from Constants.activity.
 */
public class SpUtil {

    private static final String FILE = "paysdk";

    private static Context appContext;

    private static SharedPreferences sp(Context context) {
        // Only the first non-null context is kept, and only as its application context, so later
        // contexts are ignored and no activity is held.
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
        // If appContext is still null after both checks, the next line throws a
        // NullPointerException.
        if (appContext == null && Constants.activity != null) {
            appContext = Constants.activity.getApplicationContext();
        }
        return appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or null when the key is missing.
     */
    public static String read(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static boolean write(Context context, String key, String value) {
        return sp(context).edit().putString(key, value).commit();
    }

    public static boolean clean(Context context, String key) {
        return sp(context).edit().remove(key).commit();
    }

    public static String get(String key) {
        return sp(null).getString(key, null);
    }

    public static void put(String key, String value) {
        sp(null).edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        sp(null).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp(null).getBoolean(key, defValue);
    }

    public static boolean contains(String key) {
        return sp(null).contains(key);
    }

    public static boolean remove(String key) {
        return sp(null).edit().remove(key).commit();
    }
}
