/*
 * Holds one process-wide ProgressDialog that shows a non-cancellable loading message on whatever
 * activity ITools reports as current. Showing is skipped when there is no such activity or it is
 * finishing.
 */
package cn.valnonix.paysdk.servicedata.service;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.valnonix.paysdk.servicebase.tools.tool.ITools;

/**
 * The SDK's loading spinner, shown on the game's current activity.
 */
public class IApiService {

    private static final IApiService INSTANCE = new IApiService();

    private ProgressDialog loading;

    public static IApiService getInstance() {
        return INSTANCE;
    }

    public void showLoading() {
        Activity activity = ITools.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A dialog is bound to the activity it was built with, so a new one is made whenever the
        // current activity changes.
        if (loading == null || loading.getContext() != activity) {
            loading = new ProgressDialog(activity);
            loading.setCancelable(false);
            loading.setMessage("加载中，请稍等...");
        }
        loading.show();
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
