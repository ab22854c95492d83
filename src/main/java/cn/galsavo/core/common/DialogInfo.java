/*
 * Builds and shows a fixed information dialog entirely in code: a rounded white panel with a green
 * border that holds a centred title, a grey divider, one line of text and a green close button.
 * The panel width comes from the screen size, and the dialog can only be closed with that button.
 */
package cn.galsavo.core.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogInfo {

    //绿色
    private final String GREEN = "#66dec3";
    /**
     * Text size shared by the body text and the close button.
     */
    private final float fontSize = 15;

    /**
     * Holds only the most recently built dialog.
     */
    private Dialog infoDialog;

    /**
     * Each call builds a new dialog and overwrites infoDialog. Each close button dismisses its own
     * dialog.
     */
    public void showInfo(final Context mContext){
        // Width is half of the longer screen side in either orientation; for example, a 1080x1920
        // screen gives 960 px for the content in portrait and in landscape.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int dialog_w;
        if(dm.widthPixels>dm.heightPixels){
            dialog_w = (int)(dm.widthPixels*0.5f);
        }else{
            dialog_w = (int)(dm.heightPixels*0.5f);
        }
        infoDialog = new Dialog(mContext);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is transparent, so only rootView's rounded GradientDrawable shows
        // and no rectangular window frame appears behind it.
        infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back key and outside touches do not close it, which leaves the close button as the only
        // way out.
        infoDialog.setCancelable(false);
        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setPadding(5, 5, 5, 5);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ffffff"));
        gd.setCornerRadius(30);
        gd.setStroke(1,Color.parseColor(GREEN));
        rootView.setBackgroundDrawable(gd);

        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout iconLayout = new RelativeLayout(mContext);
        iconLayout.setPadding(0, 0, 0, 10);
        TextView title = new TextView(mContext);
        title.setText("关于我们");
        title.setTextSize(20);
        // Added without params, so RelativeLayout supplies its own LayoutParams; that makes the
        // cast below valid, and the centring rule and margins are then set on that object.
        iconLayout.addView(title);
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayoutParams.setMargins(0, 50, 0, 20);
        rootLayout.addView(iconLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout lineLayout = new LinearLayout(mContext);
        // A full-width strip 1 px high, coloured grey, serves as the divider.
        rootLayout.addView(lineLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        lineLayout.setBackgroundColor(Color.GRAY);

        rootLayout.setPadding(10, 10, 10, 10);

        LinearLayout inputLayout = new LinearLayout(mContext);
        inputLayout.setOrientation(LinearLayout.VERTICAL);

        TextView text = new TextView(mContext);
        text.setText("即将上线，请期待");
        text.setTextSize(fontSize);
        text.setPadding(0,5,0,5);
        text.setBackgroundColor(Color.TRANSPARENT);
        inputLayout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(inputLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The cast is valid only because inputLayout was just added with LinearLayout params, so
        // the margins have to be set after addView.
        LinearLayout.LayoutParams inputLayoutLp = (LinearLayout.LayoutParams)inputLayout.getLayoutParams();
        inputLayoutLp.setMargins(20, 20, 20, 0);

        LinearLayout buttonLayout = new LinearLayout(mContext);
        Button closeButton = new Button(mContext);
        closeButton.setText("关闭");
        closeButton.setTextSize(fontSize);
        closeButton.setPadding(0,5,0,5);
        GradientDrawable closeButtonGd = new GradientDrawable();
        closeButtonGd.setColor(Color.parseColor(GREEN));
        closeButtonGd.setCornerRadius(30);
        closeButtonGd.setStroke(1,Color.parseColor(GREEN));
        closeButton.setBackgroundDrawable(closeButtonGd);
        // Fixed at 90 px high; the 150 px side margins set below narrow the button inside the
        // panel width.
        buttonLayout.addView(closeButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,90));
        LinearLayout.LayoutParams closeButtonLp = (LinearLayout.LayoutParams)closeButton.getLayoutParams();
        closeButtonLp.setMargins(150,50,150,50);
        rootLayout.addView(buttonLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // dialog_w goes to the inner layout, so the panel is dialog_w plus rootView's 5 px padding
        // on each side.
        rootView.addView(rootLayout, new LinearLayout.LayoutParams(dialog_w, LinearLayout.LayoutParams.WRAP_CONTENT));

        infoDialog.setContentView(rootView);
        infoDialog.show();
        final Dialog shownDialog = infoDialog;

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shownDialog.dismiss();
            }
        });
    }
}
