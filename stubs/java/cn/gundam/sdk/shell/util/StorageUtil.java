/*
 * Stand-in for the vendor channel SDK (a sign-in and billing service that cannot be had here):
 * only the members this project calls. See README.md.
 */
package cn.gundam.sdk.shell.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    public static File getStorageDir() {
        return Environment.getDataDirectory();
    }

    /**
     * The free bytes on the storage that holds dir.
     */
    public static long getSize(File dir) {
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
