/*
 * Stand-in for the vendor channel SDK (a sign-in and billing service that cannot be had here):
 * only the members this project calls. See README.md.
 */
package cn.uc.gamesdk.log;

import android.util.Log;

public class StatReporter {

    public static void statEv(String evct, String evac, long lostTime) {
        Log.i("UCGameSdk", "statEv " + evct + " " + evac + " " + lostTime);
    }
}
