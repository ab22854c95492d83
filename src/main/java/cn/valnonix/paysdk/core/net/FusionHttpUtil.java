/*
 * Sends each fusion-server call as a form POST through one MyHttpClient made from the context.
 * Every public method takes its address from Constants, builds the body with FormString.of in a
 * fixed key order and passes the caller's MyHttpResponseHandler straight through, so the answer
 * and any failure reach the caller only through it. The two role updates share one body builder
 * and differ only in address and in the order their parameters are taken. Nothing is kept between
 * calls but the client.
 */
package cn.valnonix.paysdk.core.net;

import android.content.Context;

import cn.valnonix.paysdk.servicebase.bean.FormString;
import cn.valnonix.paysdk.servicebase.constants.Constants;
import cn.valnonix.paysdk.servicedata.volley.MyHttpClient;
import cn.valnonix.paysdk.servicedata.volley.MyHttpResponseHandler;

/**
 * The fusion (channel) server's calls: each posts its arguments as a form and hands the answer
 * on as it comes.
 */
public class FusionHttpUtil {

    /**
     * One client per instance, built from the context given at construction.
     */
    private final MyHttpClient client;

    public FusionHttpUtil(Context context) {
        client = new MyHttpClient(context);
    }

    private void post(String url, StringBuffer body, MyHttpResponseHandler handler) {
        // Every call passes the same first argument, 1, to postForm.
        client.postForm(1, url, body, handler);
    }

    /** Checks the channel's login session; answers the fusion user id and data account id. */
    public void sendTokenVerify(String appNo, String gameId, String uid, String session, MyHttpResponseHandler handler) {
        // Values are URL-encoded, so a session holding '+' or '&' arrives intact rather than
        // splitting the form.
        post(Constants.sendTokenVerify(), FormString.of("app_no", appNo, "game_id", gameId, "uid", uid, "session", session), handler);
    }

    /** The package's pay settings: limit_status (1 forbids paying) and is_third_pay. */
    public void checkPackage(String packageName, String appNo, MyHttpResponseHandler handler) {
        post(Constants.checkPackage(), FormString.of("package_name", packageName, "app_no", appNo), handler);
    }

    public void createPreOrder(String goodsName, String price, String appTradeNo, String appNo, String userId, MyHttpResponseHandler handler) {
        // The price goes out as the caller's string, with no formatting or check here.
        post(Constants.createPreOrder(), FormString.of("goods_name", goodsName, "price", price, "app_trade_no", appTradeNo,
                "app_no", appNo, "user_id", userId), handler);
    }

    public void updateRoleInfoSdk(String appNo, String userId, String gameAccount, String zoneId, String zoneName, String roleId,
                                  String roleName, String roleLevel, long roleCTime, long roleLevelMTime, int eventType,
                                  MyHttpResponseHandler handler) {
        post(Constants.updateRoleInfoSdk(), role(appNo, userId, gameAccount, zoneId, zoneName, roleId, roleName, roleLevel,
                roleCTime, roleLevelMTime, eventType), handler);
    }

    /**
     * gameAccount comes before userId here, the reverse of updateRoleInfoSdk, yet both fill the
     * same keys, so swapping the arguments at a call site would swap the sent values.
     */
    public void updateRoleInfo(String appNo, String gameAccount, String userId, String zoneId, String zoneName, String roleId,
                               String roleName, String roleLevel, long roleCTime, long roleLevelMTime, int eventType,
                               MyHttpResponseHandler handler) {
        post(Constants.updateRoleInfo(), role(appNo, userId, gameAccount, zoneId, zoneName, roleId, roleName, roleLevel,
                roleCTime, roleLevelMTime, eventType), handler);
    }

    private static StringBuffer role(String appNo, String userId, String gameAccount, String zoneId, String zoneName, String roleId,
                                     String roleName, String roleLevel, long roleCTime, long roleLevelMTime, int eventType) {
        // Longs and the int become text through String.valueOf, so eventType 2 sends event_type=2;
        // a null string is sent as an empty value.
        return FormString.of("app_no", appNo, "user_id", userId, "game_account", gameAccount, "zone_id", zoneId,
                "zone_name", zoneName, "role_id", roleId, "role_name", roleName, "role_level", roleLevel,
                "role_ctime", roleCTime, "role_level_mtime", roleLevelMTime, "event_type", eventType);
    }

    /** Records a login (type 0) or a leave (type 1) of the user's game account. */
    public void uploadEvent(String userId, String appNo, String accountUserId, int type, MyHttpResponseHandler handler) {
        post(Constants.uploadEvent(), FormString.of("user_id", userId, "app_no", appNo, "account_user_id", accountUserId,
                "type", type), handler);
    }

    public void checkAdult(String userId, MyHttpResponseHandler handler) {
        post(Constants.checkAdult(), FormString.of("user_id", userId), handler);
    }

    public void sendFusionUserId(String userId, String appNo, MyHttpResponseHandler handler) {
        post(Constants.sendFusionUserId(), FormString.of("user_id", userId, "app_no", appNo), handler);
    }
}
