/*
 * Posts runnables to a Handler on the main looper, at once or after a delay in milliseconds, so
 * they run on the UI thread.
 */
package cn.galsavo.core.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs code on the main thread.
 */
public class HandlerUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
