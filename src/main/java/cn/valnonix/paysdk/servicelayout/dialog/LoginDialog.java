package cn.valnonix.paysdk.servicelayout.dialog;

import android.app.Activity;

import org.json.JSONObject;

import cn.galsavo.core.handler.LoginHandler;
import cn.valnonix.paysdk.servicebase.listener.IListener;

/**
 * The Panda login: hands on to the account login of the pay core's DialogTools, and reports the
 * user it logs in to the listener.
 */
public class LoginDialog {

    private final Activity activity;
    private final IListener.OnQuickRegisterListener listener;

    public LoginDialog(Activity activity, JSONObject config, IListener.OnQuickRegisterListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        PaySDKCoreService.getInstance().loginOld(activity, new LoginHandler() {
            @Override
            public void onResultSuccess(String resultDesc, String userId) {
                // The listener is called on both outcomes without a null check, so it must be
                // non-null.
                listener.onQuickRegister(true, userId);
            }

            @Override
            public void onResultFail(String resultCode, String resultDesc) {
                // Every failure reports false with a null user id. The result code and description
                // are not passed on.
                listener.onQuickRegister(false, null);
            }
        });
    }

    /** The DialogTools login closes itself when it ends. */
    public void dismiss() {
    }
}
