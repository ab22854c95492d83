/*
 * Runs real-name certification through DialogTools and reduces the outcome to a yes or no for the
 * operator listener. Success reports true and failure reports false; the user id, code and
 * description are dropped.
 */
package cn.valnonix.paysdk.servicelayout.dialog;

import android.app.Activity;

import cn.galsavo.core.common.DialogTools;
import cn.galsavo.core.handler.LoginHandler;
import cn.valnonix.paysdk.servicebase.listener.IListener;
import cn.valnonix.paysdk.servicedata.volley.MyHttpClient;

/**
 * Real-name certification: hands on to the certification dialog of DialogTools.
 */
public class RealNameAuthenticationDialog {

    private final Activity activity;
    private IListener.OnOperatorListener listener;

    public RealNameAuthenticationDialog(Activity activity) {
        this.activity = activity;
    }

    public void setOnOperatorListener(IListener.OnOperatorListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Each call builds a new DialogTools and HTTP client around the stored activity. The
        // listener must be set before a result arrives.
        new DialogTools(new MyHttpClient(activity)).certification(activity, new LoginHandler() {
            @Override
            public void onResultSuccess(String resultDesc, String userId) {
                listener.onSuccess(true);
            }

            @Override
            public void onResultFail(String resultCode, String resultDesc) {
                listener.onSuccess(false);
            }
        });
    }
}
