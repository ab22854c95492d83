/*
 * Stand-in for the vendor channel SDK (a sign-in and billing service that cannot be had here):
 * only the members this project calls. See README.md.
 */
package cn.uc.gamesdk.log;

import android.util.Log;

public class ErrorReporter {

    public static void report(String what) {
        Log.e("UCGameSdk", "error report: " + what);
    }
}
