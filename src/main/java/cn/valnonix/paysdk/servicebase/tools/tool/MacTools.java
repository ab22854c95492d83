/*
 * Returns the address of the first interface that reports a non-empty hardware address, written as
 * lowercase hex pairs joined by colons.
 */
package cn.valnonix.paysdk.servicebase.tools.tool;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacTools {

    /**
     * The first hardware address of the device's network interfaces as aa:bb:cc:dd:ee:ff, or "".
     */
    public static String getMacForAll(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02x on a byte prints two digits even for a negative byte, so (byte) 0xA5
                    // gives "a5".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
