/*
 * Wraps a game-account chooser in a show/hide flag that the SDK can poll through isShow. show
 * raises the flag, asks the dialog listener to show its view, then requests the accounts of the
 * user held in UserInfoData.userId. Whichever result comes back clears the flag before it is
 * handed to the login handler. hideView clears the flag and tells the listener to hide, while
 * dismiss only clears the flag.
 */
package cn.valnonix.paysdk.servicelayout.dialog;

import android.app.Activity;

import cn.galsavo.core.common.ChooseGameAccountNew;
import cn.galsavo.core.handler.LoginHandler;
import cn.valnonix.paysdk.servicebase.constants.UserInfoData;
import cn.valnonix.paysdk.servicebase.listener.IListener;

/**
 * The Panda main dialog: after login it lets the user pick a game account, handing on to
 * ChooseGameAccountNew, and reports the pick to the login handler.
 */
public class PandaSdkDialog {

    private final ChooseGameAccountNew chooser;
    private LoginHandler loginHandler;
    /**
     * Must be set before show or hideView, which call it without a null check; the login handler
     * likewise has to be set before the chooser answers.
     */
    private IListener.OnDialogListener onDialogListener;
    private boolean showing;

    public PandaSdkDialog(Activity activity) {
        chooser = new ChooseGameAccountNew(null, activity);
    }

    public void setLoginHandler(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    public void setOnDialogListener(IListener.OnDialogListener listener) {
        onDialogListener = listener;
    }

    public boolean isShow() {
        return showing;
    }

    public void show() {
        showing = true;
        onDialogListener.showView();
        chooser.requestGameAccount(UserInfoData.userId, new LoginHandler() {
            @Override
            public void onResultSuccess(String resultDesc, String gameAccount) {
                showing = false;
                loginHandler.onResultSuccess(resultDesc, gameAccount);
            }

            @Override
            public void onResultFail(String resultCode, String resultDesc) {
                showing = false;
                loginHandler.onResultFail(resultCode, resultDesc);
            }
        });
    }

    public void hideView() {
        showing = false;
        onDialogListener.hideView();
    }

    public void dismiss() {
        showing = false;
    }
}
