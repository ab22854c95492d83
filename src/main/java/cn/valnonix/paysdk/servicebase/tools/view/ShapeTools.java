/*
 * Builds GradientDrawable backgrounds in code: a flat fill with optional rounded corners, and one
 * fixed two-colour, left-to-right blend for buttons.
 */
package cn.valnonix.paysdk.servicebase.tools.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import cn.valnonix.paysdk.servicebase.tools.ResTools;

/**
 * Backgrounds drawn in code.
 */
public class ShapeTools {

    public static GradientDrawable gradientDrawable(int color) {
        // A radius of 0 gives square corners.
        return gradientDrawable(color, 0);
    }

    public static GradientDrawable gradientDrawable(int color, int radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        // The radius is in pixels, so callers pass values that are already converted, such as
        // ResTools.dp10.
        gd.setCornerRadius(radius);
        return gd;
    }

    /**
     * A left-to-right blend of #1088ED into #31ADED with 5dp corners.
     */
    public static GradientDrawable gd1088edAnd31adedAnd5() {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#1088ED"), Color.parseColor("#31ADED")});
        gd.setCornerRadius(ResTools.dp5);
        return gd;
    }
}
