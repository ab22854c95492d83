/*
 * Holds the process-wide mutable flags and the current activity as static fields, and builds each
 * server endpoint address on demand. Each endpoint getter passes a path to api, which prefixes the
 * base and "/api/". The query-taking helpers add their parameters as raw text, and syncOrder uses
 * a different route under the same base.
 */
package cn.valnonix.paysdk.servicebase.constants;

import android.app.Activity;

/**
 * The SDK's shared flags and the server's addresses. Every address is built on one base address,
 * the system property {@code paysdk.server} (default {@code http://cms.example}).
 */
public class Constants {

    /**
     * Static and writable from anywhere. SpUtil uses it for a context when it has none yet, and
     * Tus shows no toast while it is null.
     */
    public static Activity activity;

    public static boolean IS_INVITED = false;

    public static boolean IS_AUTH_LOGIN = false;

    /**
     * Set by OAuthTools.startOauth to whether the game-box client could be opened for login.
     */
    public static boolean isToGameBoxLogin = false;

    private static String baseUrl() {
        return System.getProperty("paysdk.server", "http://cms.example");
    }

    /**
     * Every endpoint except syncOrder goes through here, so api("status") gives <base>/api/status.
     */
    private static String api(String path) {
        return baseUrl() + "/api/" + path;
    }

    public static String getApiLogin() {
        return api("login");
    }

    public static String getApiVer() {
        return api("ver");
    }

    public static String getApiRegist() {
        return api("regist");
    }

    public static String getApiRegistAccount() {
        return api("regist_account");
    }

    public static String getApiReset2Ver() {
        return api("reset2_ver");
    }

    public static String getApiReset2() {
        return api("reset2");
    }

    public static String getRecordIdCard() {
        return api("record_id_card");
    }

    public static String userCouponUrl() {
        return api("user_coupon");
    }

    public static String getSubscribe() {
        return api("subscribe");
    }

    public static String getRechargeOrder() {
        return api("recharge_order");
    }

    public static String getExcharge() {
        return api("excharge");
    }

    public static String getStatus() {
        return api("status");
    }

    public static String getRechargeStatus() {
        return api("recharge_status");
    }

    public static String getUserCenter() {
        return api("user_center");
    }

    public static String getChangeNickname() {
        return api("change_nickname");
    }

    public static String getOrderStatements() {
        return api("order_statements");
    }

    public static String getListCoupons() {
        return api("list_coupons");
    }

    public static String applyCoupon() {
        return api("apply_coupon");
    }

    public static String rebindVer() {
        return api("rebind_ver");
    }

    public static String rebind() {
        return api("rebind");
    }

    public static String unbindVer() {
        return api("unbind_ver");
    }

    public static String unbind() {
        return api("unbind");
    }

    public static String getGameAccount() {
        return api("game_account");
    }

    public static String sendTokenVerify() {
        return api("send_token_verify");
    }

    public static String checkPackage() {
        return api("check_package");
    }

    public static String createPreOrder() {
        return api("create_pre_order");
    }

    public static String updateRoleInfoSdk() {
        return api("update_role_info_sdk");
    }

    public static String updateRoleInfo() {
        return api("update_role_info");
    }

    public static String uploadEvent() {
        return api("upload_event");
    }

    public static String checkAdult() {
        return api("check_adult");
    }

    public static String sendFusionUserId() {
        return api("send_fusion_user_id");
    }

    public static String channelConfig() {
        return api("channel_config");
    }

    public static String getSign() {
        return api("sign");
    }

    public static String checkLoginInfo() {
        return api("check_login_info");
    }

    public static String isAdult() {
        return api("is_adult");
    }

    public static String getUserInfo() {
        return api("user_info");
    }

    /**
     * The arguments are concatenated as given, with no URL encoding, so callers must pass text
     * that needs none. For example, appNo "A1", userId "7", size 20 and index 0 give
     * <base>/api/app_list?app_no=A1&user_id=7&size=20&index=0.
     */
    public static String appList(String appNo, String userId, int size, int index) {
        return api("app_list") + "?app_no=" + appNo + "&user_id=" + userId + "&size=" + size + "&index=" + index;
    }

    /**
     * Uses the same raw concatenation as appList; a null argument appears in the address as the
     * text "null".
     */
    public static String downUrl(String appNo, String userId, String channelNo, String gameId) {
        return api("down_url") + "?app_no=" + appNo + "&user_id=" + userId + "&channel_no=" + channelNo + "&game_id=" + gameId;
    }

    /**
     * Uses /fusionRoute/ instead of /api/ and puts appNo in the path, so "A1" gives
     * <base>/fusionRoute/sync_order/A1.
     */
    public static String syncOrder(String appNo) {
        return baseUrl() + "/fusionRoute/sync_order/" + appNo;
    }
}
