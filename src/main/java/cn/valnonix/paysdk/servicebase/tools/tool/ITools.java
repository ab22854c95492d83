package cn.valnonix.paysdk.servicebase.tools.tool;

import android.app.Activity;

import cn.valnonix.paysdk.servicebase.listener.IListener;

/**
 * Receives the game activity's lifecycle from PandaSDK and keeps the activity that is current,
 * for the SDK's own helpers.
 */
public class ITools implements IListener.OnLifecycleListener, IListener.OnActivityResultListener {

    private static final ITools INSTANCE = new ITools();

    private Activity activity;

    public static ITools getInstance() {
        return INSTANCE;
    }

    /** The game's activity that is current, or null. */
    public Activity getActivity() {
        return activity;
    }

    /**
     * onCreate, onStart and onResume all make the activity current; the last one to run wins.
     */
    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResume(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        // Clears only when the destroyed activity is still current, so destroying an older one
        // after a newer one resumed keeps the newer.
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
