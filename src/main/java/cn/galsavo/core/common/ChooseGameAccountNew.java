package cn.galsavo.core.common;

import android.app.Activity;

import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.SwitchAccountHandler;
import cn.valnonix.paysdk.core.net.FusionHttpUtil;

/**
 * The game-account chooser of the Panda login: hands on to ChooseGameAccountNewByCenter and
 * reports the account picked as the login's result.
 */
public class ChooseGameAccountNew {

    private final ChooseGameAccountNewByCenter chooser;

    public ChooseGameAccountNew(FusionHttpUtil fusionHttpUtil, Activity activity) {
        chooser = new ChooseGameAccountNewByCenter(fusionHttpUtil, activity);
    }

    /**
     * The handler hears only a picked account. If the list is empty, fails or the chooser is
     * cancelled, it gets no callback at all.
     */
    public void requestGameAccount(String userId, final LoginHandler handler) {
        chooser.requestGameAccount(userId, new SwitchAccountHandler() {
            @Override
            public void switchAccount(String gameAccount) {
                // The chosen game account stands in as the login's userId.
                handler.onResultSuccess("登录成功", gameAccount);
            }

            @Override
            public void logout() {
            }
        });
    }
}
