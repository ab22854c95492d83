/*
 * Stand-in for the vendor channel SDK (a sign-in and billing service that cannot be had here):
 * only the members this project calls. See README.md.
 */
package cn.gundam.sdk.shell;

import android.app.Activity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;

/**
 * The channel calls. Each answers with events to the registered receivers.
 */
public interface ISdk {
    void initSdk(Activity activity, SDKParams params) throws AliLackActivityException;

    void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException;

    void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException;

    void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException;

    void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException;

    void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException;

    void registerSDKEventReceiver(SDKEventReceiver receiver);

    void unregisterSDKEventReceiver(SDKEventReceiver receiver);
}
