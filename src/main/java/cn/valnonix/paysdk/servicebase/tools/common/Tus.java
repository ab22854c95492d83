/*
 * Posts toasts through HandlerUtils.post and shows them on Constants.activity; s and sLong differ
 * only in the toast's length.
 */
package cn.valnonix.paysdk.servicebase.tools.common;

import android.widget.Toast;

import cn.galsavo.core.handler.HandlerUtils;
import cn.valnonix.paysdk.servicebase.constants.Constants;

/**
 * Toasts from any thread, shown on the game's activity.
 */
public class Tus {

    public static void s(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void sLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                // The field is checked when the post runs, not when it is made, so a toast is
                // dropped if the field is null by then.
                if (Constants.activity != null) {
                    Toast.makeText(Constants.activity, msg, duration).show();
                }
            }
        });
    }
}
