/*
 * Stand-in for the vendor channel SDK (a sign-in and billing service that cannot be had here):
 * only the members this project calls. See README.md.
 */
package cn.gundam.sdk.shell;

import java.util.Map;

public interface ILogRecorder {
    void d(String clazz, String methodName, String msg);

    void i(String clazz, String methodName, String msg);

    void w(String clazz, String methodName, String msg, Exception e);

    void e(String clazz, String methodName, String msg, Exception e, int evid);

    void a(int evid);

    void a(int evid, long iccid);

    void a(int evid, Map<String, String> data);

    void statEv(String evct, String evac, long lostTime);
}
