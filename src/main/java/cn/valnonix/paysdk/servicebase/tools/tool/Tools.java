package cn.valnonix.paysdk.servicebase.tools.tool;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's numbers from the manifest's meta-data, and helpers for other apps.
 */
public class Tools {

    public static String getAppNo(Context context) {
        return metaData(context, "APP_NO");
    }

    public static String getGroupNo(Context context) {
        return metaData(context, "GROUP_NO");
    }

    /**
     * A meta-data value of the manifest's application, as text; "" when it is missing.
     */
    static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(name);
            // Non-text meta-data comes back as its text (an integer 12345 gives "12345"), so the
            // result is never null.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Starts another app's activity; false when no app takes the intent.
     */
    public static boolean startOuterIntent(Context context, Intent intent) {
        // Outside an activity, startActivity needs FLAG_ACTIVITY_NEW_TASK. The flag is added to
        // the caller's intent itself.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // From API 30, package visibility can make an installed app look absent unless the
            // manifest declares it.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether this build charges one fen for every item, for trying payments. Off in this build.
     */
    public static boolean isMoney1Fen() {
        return false;
    }

    /**
     * The MD5 of the text's UTF-8 bytes as 32 hex digits; "" for an empty text.
     */
    public static String md5(String value) {
        // Null and empty input both return "" without hashing.
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zeros, and %032x pads them back, so a digest that starts
            // with 0x0a still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
