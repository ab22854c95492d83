/*
 * Shows a logo button, loaded through Picasso, vertically centred on the right or left edge of the
 * activity's content view. It starts hidden. showButton makes it fully opaque and schedules a
 * Runnable that dims it to half alpha after HidePopTime seconds. hideButton cancels that Runnable
 * and hides the button again.
 */
package cn.valnonix.paysdk.servicebase.view.custom;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import cn.valnonix.paysdk.servicebase.tools.ResTools;

/**
 * The SDK's floating button over the game's screen, showing the SDK's logo.
 */
public class PandaPopView {

    /**
     * Seconds after which the button is dimmed while not used (the channel's pop_hide_time).
     */
    public static int HidePopTime = 10;

    private final ImageView button;
    /**
     * Posted on the button itself, so it runs on the main thread after the delay.
     */
    private final Runnable dim = new Runnable() {
        @Override
        public void run() {
            button.setAlpha(0.5f);
        }
    };

    public PandaPopView(Context context, String logo, boolean isRight) {
        button = new ImageView(context);
        button.setVisibility(View.GONE);
        Picasso.with(context).load(logo).into(button);
        // Only an Activity has a content view to add to; with any other context the button is
        // created but never placed on screen.
        if (context instanceof Activity) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ResTools.dp50, ResTools.dp50,
                    Gravity.CENTER_VERTICAL | (isRight ? Gravity.END : Gravity.START));
            content.addView(button, lp);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void showButton() {
        button.setAlpha(1f);
        button.setVisibility(View.VISIBLE);
        // Removing the pending dim first makes repeated calls restart the countdown instead of
        // stacking; with HidePopTime 10 the dim comes 10000 ms after the latest call.
        button.removeCallbacks(dim);
        button.postDelayed(dim, HidePopTime * 1000L);
    }

    public void hideButton() {
        button.removeCallbacks(dim);
        button.setVisibility(View.GONE);
    }

    public boolean isShowPanda() {
        return button.getVisibility() == View.VISIBLE;
    }
}
