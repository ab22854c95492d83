/*
 * Stand-in for the vendor channel SDK (a sign-in and billing service that cannot be had here):
 * only the members this project calls. See README.md.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK itself: answers each call with its event, delivered on the main thread to every
 * receiver's methods marked {@code @Subscribe(event = N)}. Initialisation finishes when its event
 * is delivered; calls before that throw AliNotInitException. Orders it creates stay unpaid.
 */
public class GameSdkImpl implements ISdk {

    private static final int INIT_SUCC = 1;
    private static final int LOGIN_SUCC = 4;
    private static final int LOGIN_FAILED = 5;
    private static final int CREATE_ORDER_SUCC = 7;
    private static final int LOGOUT_SUCC = 13;
    private static final int EXIT_SUCC = 15;

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String sessionId;
    private SDKParams roleData;

    public GameSdkImpl() {
    }

    @Override
    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                deliverAll(INIT_SUCC);
            }
        });
    }

    @Override
    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (activity.isFinishing()) {
            post(LOGIN_FAILED, "activity is finishing");
            return;
        }
        sessionId = UUID.randomUUID().toString().replace("-", "");
        post(LOGIN_SUCC, sessionId);
    }

    @Override
    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        sessionId = null;
        post(LOGOUT_SUCC);
    }

    @Override
    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(EXIT_SUCC, "exit");
    }

    @Override
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        for (String key : new String[]{"cpOrderId", "amount", "sign"}) {
            Object value = params == null ? null : params.get(key);
            if (value == null || String.valueOf(value).isEmpty()) {
                throw new IllegalArgumentException("missing pay parameter " + key);
            }
        }
        post(CREATE_ORDER_SUCC, new OrderInfo("UC" + UUID.randomUUID().toString().replace("-", "").substring(0, 16)));
    }

    @Override
    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        roleData = params;
    }

    @Override
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    @Override
    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    private void post(final int event, final Object... args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverAll(event, args);
            }
        });
    }

    private void deliverAll(int event, Object... args) {
        for (SDKEventReceiver receiver : receivers) {
            deliver(receiver, event, args);
        }
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object[] args) {
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || subscribe.event() != event) {
                continue;
            }
            Object[] given = new Object[method.getParameterTypes().length];
            System.arraycopy(args, 0, given, 0, Math.min(args.length, given.length));
            try {
                method.setAccessible(true);
                method.invoke(receiver, given);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
