package cn.valnonix.paysdk.servicebase.tools.view;

import android.view.View;
import android.widget.LinearLayout;

import cn.valnonix.paysdk.servicebase.tools.ResTools;

public class LayoutTools {

    /**
     * Adds a one-pixel divider line at the end of the layout, inset by margin on both sides.
     */
    public static void addLine(LinearLayout parent, int margin) {
        View line = new View(parent.getContext());
        line.setBackgroundColor(ResTools.ColorEAEAEA);
        // The height of 1 is raw pixels, not dp, so the line is one pixel thick on every screen
        // density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ResTools.MP, 1);
        lp.setMargins(margin, 0, margin, 0);
        parent.addView(line, lp);
    }

    public static void padding(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
    }
}
