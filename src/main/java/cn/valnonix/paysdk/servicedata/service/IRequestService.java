/*
 * Sends the SDK's account and config requests as form POSTs through one shared MyHttpClient and
 * turns each answer into listener calls. Each request method builds its form body and names the
 * Type it expects; post does all the parsing, converting the data field with Gson for typed
 * listeners. Bodies that are not JSON, HTTP error statuses and connection failures all reach
 * onFailure with code -1. A JSON answer with any resultCode other than 100 fails with that code.
 */
package cn.valnonix.paysdk.servicedata.service;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import cn.valnonix.paysdk.servicebase.bean.AccountBean;
import cn.valnonix.paysdk.servicebase.bean.FormString;
import cn.valnonix.paysdk.servicebase.bean.LoginBean;
import cn.valnonix.paysdk.servicebase.bean.LoginInfoBean;
import cn.valnonix.paysdk.servicebase.bean.OnResponseListener;
import cn.valnonix.paysdk.servicebase.bean.UserInfoBean;
import cn.valnonix.paysdk.servicebase.constants.Constants;
import cn.valnonix.paysdk.servicebase.constants.UserInfoData;
import cn.valnonix.paysdk.servicebase.tools.tool.Tools;
import cn.valnonix.paysdk.servicebase.tools.utils.JsonUtils;
import cn.valnonix.paysdk.servicedata.volley.MyHttpClient;
import cn.valnonix.paysdk.servicedata.volley.MyHttpResponseHandler;
import cn.valnonix.paysdk.servicedata.volley.VolleyError;

/**
 * The SDK's requests whose answers are parsed for the listener: resultCode 100 goes to onSuccess
 * with the parsed data (a String listener gets the raw body), anything else to onFailure.
 */
public class IRequestService {

    private static final IRequestService INSTANCE = new IRequestService();

    /**
     * Built once, when the class initialises, with whatever activity Constants holds at that
     * moment.
     */
    private final MyHttpClient client = new MyHttpClient(Constants.activity);

    public static IRequestService getInstance() {
        return INSTANCE;
    }

    /**
     * The user's game accounts in a group of games.
     */
    public void getGameAccount(String userId, String groupNo, OnResponseListener<List<AccountBean>> listener) {
        // An anonymous TypeToken subclass captures the full generic type List<AccountBean>, which
        // a Class object alone cannot express, so Gson builds AccountBean elements.
        post(Constants.getGameAccount(), FormString.of("user_id", userId, "group_no", groupNo),
                new TypeToken<List<AccountBean>>() {
                }.getType(), listener);
    }

    /** The channel's login config, as the raw answer (its param_list sets the login type). */
    public void channelConfig(String channelNo, OnResponseListener<String> listener) {
        post(Constants.channelConfig(), FormString.of("channel_no", channelNo), String.class, listener);
    }

    /** The server's sign over the pay params, as the raw answer (its "sign"). */
    public void vivoGetSign(Map<String, String> params, OnResponseListener<String> listener) {
        // Joins each entry's form string with &, adding the separator only after the first entry,
        // so two entries give one & between them; the order follows the map's iteration order.
        StringBuffer body = new StringBuffer();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.append(body.length() > 0 ? "&" : "").append(FormString.of(param.getKey(), param.getValue()));
        }
        post(Constants.getSign(), body, String.class, listener);
    }

    public void uploadEvent(String accountUserId, int type, OnResponseListener<String> listener) {
        // user_id here comes from UserInfoData.mUploadUserId, not from the UserInfoData.userId
        // that isAdult and getUserInfo send.
        post(Constants.uploadEvent(), FormString.of("user_id", UserInfoData.mUploadUserId, "app_no", Tools.getAppNo(Constants.activity),
                "account_user_id", accountUserId, "type", type), String.class, listener);
    }

    /** Checks a login kept from before (auto login). */
    public void checkLoginInfo(LoginInfoBean info, OnResponseListener<LoginBean> listener) {
        post(Constants.checkLoginInfo(), FormString.of("user_id", info.getUser_id(), "mobile", info.getMobile(),
                "password", info.getPassword(), "wx_open_id", info.getWx_open_id(), "login_style", info.getLogin_style()),
                LoginBean.class, listener);
    }

    /** Whether the logged-in user is an adult, as the raw answer. */
    public void isAdult(OnResponseListener<String> listener) {
        post(Constants.isAdult(), FormString.of("user_id", UserInfoData.userId), String.class, listener);
    }

    public void getUserInfo(OnResponseListener<UserInfoBean> listener) {
        post(Constants.getUserInfo(), FormString.of("user_id", UserInfoData.userId, "app_no", Tools.getAppNo(Constants.activity)),
                UserInfoBean.class, listener);
    }

    private <T> void post(String url, StringBuffer body, final Type dataType, final OnResponseListener<T> listener) {
        client.postForm(1, url, body, new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // With no listener, the answer is dropped unparsed.
                if (listener == null) {
                    return;
                }
                JSONObject jo = JsonUtils.getJSONObject(response);
                if (jo == null) {
                    listener.onFailure(-1, "系统错误", null);
                    return;
                }
                // optInt gives 0 when resultCode is missing or not numeric, so such answers fail
                // with code 0.
                int code = jo.optInt("resultCode");
                String msg = jo.optString("resultDesc");
                if (code != 100) {
                    listener.onFailure(code, msg, null);
                } else if (dataType == String.class) {
                    // a String listener reads the whole answer itself
                    listener.onSuccess(code, msg, (T) response);
                } else {
                    // Only the data field is converted: it is turned back into JSON text and
                    // parsed by Gson into dataType. The cast to T is unchecked, so the listener's
                    // type must match the Type passed in.
                    Object data = jo.opt("data");
                    listener.onSuccess(code, msg, data == null ? null : (T) JsonUtils.fromJson(data.toString(), dataType));
                }
            }

            @Override
            public void onFailure(VolleyError error, String errMsg) {
                if (listener != null) {
                    // errMsg is either the server's error body or the exception text from
                    // MyHttpClient, prefixed with the network-error label.
                    listener.onFailure(-1, "网络错误：" + errMsg, null);
                }
            }
        });
    }
}
