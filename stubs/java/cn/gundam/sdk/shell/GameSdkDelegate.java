/*
 * Stand-in for the vendor channel SDK (a sign-in and billing service that cannot be had here):
 * only the members this project calls. See README.md.
 */
package cn.gundam.sdk.shell;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hands each call of the proxy on to the wrapped SDK object and logs it through the recorder.
 */
public class GameSdkDelegate implements InvocationHandler {

    private final Object sdk;
    private final ILogRecorder logRecorder;

    public GameSdkDelegate(Object sdk, Context context, ILogRecorder logRecorder) {
        this.sdk = sdk;
        this.logRecorder = logRecorder;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        logRecorder.d("GameSdkDelegate", method.getName(), "");
        try {
            return method.invoke(sdk, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
