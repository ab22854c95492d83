package cn.valnonix.paysdk.servicebase.constants;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenCoefficient {

    /**
     * A dialog's width: nine tenths of the shorter screen side.
     */
    public static int getWidthForDialog(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taking the shorter side makes the width fit in either orientation; a 1080x2340 screen
        // gives 972.
        return (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.9f);
    }
}
