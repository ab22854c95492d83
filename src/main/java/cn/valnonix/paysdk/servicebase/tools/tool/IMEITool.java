package cn.valnonix.paysdk.servicebase.tools.tool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device's ids, each as the MD5 of what the device gives, or "" where it gives nothing.
 */
public class IMEITool {

    public static String getMD5IMEI1(Context context) {
        // Slot 0 is the first SIM slot. A null IMEI becomes "" through Tools.md5.
        return Tools.md5(imei(context, 0));
    }

    public static String getMD5IMEI2(Context context) {
        return Tools.md5(imei(context, 1));
    }

    public static String getMD5AndroidId(Context context) {
        // ANDROID_ID is hashed as it is; a null from the system also gives "".
        return Tools.md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Android itself gives no advertising id (OAID comes from vendor services), so this is "".
     */
    public static String getOAID(Context context) {
        return "";
    }

    public static void getPermissions(Activity activity) {
        // Request code 1; the answer arrives in the activity's onRequestPermissionsResult.
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
    }

    /**
     * getImei throws SecurityException without READ_PHONE_STATE. The catch turns that, and any
     * other runtime failure, into null.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String imei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getImei(slot);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
