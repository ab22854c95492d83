package cn.valnonix.paysdk.servicedata.service;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

import cn.valnonix.paysdk.servicebase.bean.AccountBean;
import cn.valnonix.paysdk.servicebase.bean.OnResponseListener;
import cn.valnonix.paysdk.servicebase.constants.Constants;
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

    private final MyHttpClient client = new MyHttpClient(Constants.activity);

    public static IRequestService getInstance() {
        return INSTANCE;
    }

    /**
     * The user's game accounts in a group of games.
     */
    public void getGameAccount(String userId, String groupNo, OnResponseListener<List<AccountBean>> listener) {
        post(Constants.getGameAccount(), "user_id=" + userId + "&group_no=" + groupNo,
                new TypeToken<List<AccountBean>>() {
                }.getType(), listener);
    }

    private <T> void post(String url, String body, final Type dataType, final OnResponseListener<T> listener) {
        client.postForm(1, url, new StringBuffer(body), new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                JSONObject jo = JsonUtils.getJSONObject(response);
                if (jo == null) {
                    listener.onFailure(-1, "系统错误", null);
                    return;
                }
                int code = jo.optInt("resultCode");
                String msg = jo.optString("resultDesc");
                if (code != 100) {
                    listener.onFailure(code, msg, null);
                } else if (dataType == String.class) {
                    listener.onSuccess(code, msg, (T) response);
                } else {
                    Object data = jo.opt("data");
                    listener.onSuccess(code, msg, data == null ? null : (T) JsonUtils.fromJson(data.toString(), dataType));
                }
            }

            @Override
            public void onFailure(VolleyError error, String errMsg) {
                listener.onFailure(-1, "网络错误：" + errMsg, null);
            }
        });
    }
}
