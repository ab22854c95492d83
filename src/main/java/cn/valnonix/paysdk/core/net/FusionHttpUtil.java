package cn.valnonix.paysdk.core.net;

import android.content.Context;

import cn.valnonix.paysdk.servicedata.volley.MyHttpClient;

/**
 * The fusion (channel) server's calls.
 */
public class FusionHttpUtil {

    private final MyHttpClient client;

    public FusionHttpUtil(Context context) {
        client = new MyHttpClient(context);
    }
}
