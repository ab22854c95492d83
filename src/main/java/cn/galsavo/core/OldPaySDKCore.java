/*
 * Declares the old login, logout, payment, order query and user-info calls, each answering through
 * the handler it takes, while onActivityCallBack takes an activity result's parts.
 */
package cn.galsavo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.QueryOrderHnadler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.UserInfoHandler;

/**
 * The pay core's calls, as PaySDKCoreService serves them.
 */
public interface OldPaySDKCore {

    /**
     * Buys count items at sale_price, a float; the status, its description and the trade number
     * come back through SubscribeHandler.
     */
    void subscribeOld(Context context, String app_trade_no, String goods_name, String goods_info, int count, float sale_price, SubscribeHandler handler);

    boolean loginOld(Context context, LoginHandler handler);

    boolean isLoginOld(Context context);

    boolean logoutOld(Context context, LogoutHandler handler);

    /**
     * Takes the request code, result code and intent of an activity result.
     */
    void onActivityCallBack(int requestCode, int resultCode, Intent data);

    void queryOrderStatusOld(String out_trade_no, QueryOrderHnadler handler);

    void getUser(Context context, UserInfoHandler handler);

    void loginPhoneDialog(Activity activity, LoginHandler handler);

    void oauthLoginOld(Context context, LoginHandler handler);
}
