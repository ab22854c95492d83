/*
 * Two kinds of entry point meet here: lifecycle forwards, which the game calls from the Activity
 * callbacks of the same name, and Call jobs such as login, pay, logout, account centre and exit,
 * which answer through the handler passed in. SubmitGameRoleData sends role data and needs no
 * activity.
 */
package cn.valnonix.paysdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.galsavo.core.handler.ExitHandler;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.SubmitGameRoleDataHandler;
import cn.galsavo.core.handler.SubscribeHandler;

/**
 * What a game calls on the SDK: its jobs and the activity's lifecycle.
 */
public interface PandaSDKInterface {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void CallLogin(Activity activity, LoginHandler handler);

    /**
     * Takes the same order fields as OldPaySDKCore.subscribeOld, with an Activity in place of a
     * Context.
     */
    void CallPayItem(Activity activity, String app_trade_no, String goods_name, String goods_info, int count, float sale_price, SubscribeHandler handler);

    /**
     * One logout reports through a LoginHandler; the overload below takes no callback at all.
     */
    void CallLogout(Activity activity, LoginHandler handler);

    void CallLogout(Activity activity);

    void CallShowCenter(Activity activity);

    void CallExitGame(Activity activity, ExitHandler exitHandler);

    /**
     * Both times are longs and eventType an int; this interface gives their values no meaning.
     */
    void SubmitGameRoleData(String zoneId, String zoneName, String roleId, String roleName, String roleLevel, long roleCTime, long roleLevelMTime, int eventType, SubmitGameRoleDataHandler handler);
}
