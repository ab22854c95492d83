/*
 * Stand-in for the vendor channel SDK (a sign-in and billing service that cannot be had here):
 * only the members this project calls. See README.md.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.loader.SdkLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's entry to the SDK. Keeps the receivers and gets its ISdk from SdkLoader on first use.
 */
public class UCGameSdk {

    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new ArrayList<SDKEventReceiver>();
    private ISdk sdk;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    private ISdk sdk(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (sdk == null) {
            sdk = SdkLoader.getInstance().getSdk(activity.getApplication());
            if (sdk == null) {
                throw new IllegalStateException("the vendor SDK could not be loaded");
            }
            for (SDKEventReceiver receiver : receivers) {
                sdk.registerSDKEventReceiver(receiver);
            }
        }
        return sdk;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        sdk(activity).initSdk(activity, params);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        sdk(activity).login(activity, params);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        sdk(activity).logout(activity, params);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        sdk(activity).exit(activity, params);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        sdk(activity).pay(activity, params);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        sdk(activity).submitRoleData(activity, params);
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
        if (sdk != null) {
            sdk.registerSDKEventReceiver(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
        if (sdk != null) {
            sdk.unregisterSDKEventReceiver(receiver);
        }
    }
}
