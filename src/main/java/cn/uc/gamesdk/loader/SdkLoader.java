/*
 * Provides one shared ShellSdkBase whose getSdk builds an ISdk lazily and caches it. The build
 * loads a config, copies jar files from assets into the app's data directory, loads a delegate
 * class from them with a DexClassLoader and returns a dynamic proxy over GameSdkImpl's interfaces
 * whose calls are routed to that delegate. A log recorder forwarding to LogUtil2 and StatReporter
 * goes to both the config loader and the delegate. Any failure yields null and leaves the cache
 * empty, so a later getSdk call tries again.
 */
package cn.uc.gamesdk.loader;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import cn.gundam.sdk.shell.ILogRecorder;
import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.base.ShellSdkBase;
import cn.gundam.sdk.shell.util.StorageUtil;
import cn.uc.gamesdk.log.ErrorReporter;
import cn.uc.gamesdk.log.StatReporter;
import cn.uc.gamesdk.log.LogUtil2;
import cn.uc.gamesdk.GameSdkImpl;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * 虚拟机加载管理类.
 * <p/>
 */
public class SdkLoader extends ShellSdkBase {
    /**
     * 日志TAG.
     */
    private static final String TAG = SdkLoader.class.getSimpleName();


    /**
     * 空字符串.
     */
    protected static final String EMPTY_PREFIX = "";

    /**
     * 虚拟机要加载的delegate实现类全名.
     */
    private static final String DELEGATE_CLASS_NAME = "cn.gundam.sdk.shell.GameSdkDelegate";

    /**
     * 虚拟机配置文件路径.
     */
    private static final String SDK_INFO_PATH = EMPTY_PREFIX
            + File.separator + "config" + File.separator + "sdk_info.txt";

    /**
     * 虚拟机jar包目录.
     */
    private static final String LIB_DIR = EMPTY_PREFIX + File.separator
            + "lib";

    /**
     * 缓存的SDK实例.
     */
    private ISdk sdk = null;

    /**
     * 构造器.
     */
    protected SdkLoader() {
    }

    /**
     * 获取单例对象.
     *
     * @return 单例对象
     */
    public static final ShellSdkBase getInstance() {
        // Backed by the holder class, so the instance is created on the first getInstance call,
        // and JVM class initialization makes that happen once.
        return SdkHolder.INSTANCE;
    }

    @Override
    public ISdk getSdk(Application application) {
        // Only a non-null result is kept; null from createSdk makes every later call repeat the
        // whole load.
        if (null == sdk) {
            sdk = createSdk(application);
        }
        return sdk;
    }

    @TargetApi(14)
    private final ISdk createSdk(Application application) {

        // 初始化日志记录器
        ILogRecorder logRecorder = createLogRecorder();

        // 加载虚拟机配置文件
        loadConfig(application, SDK_INFO_PATH, logRecorder);

        // 文件路径前缀
        String dstPath = application.getFilesDir().getParent() + File.separator + sdkDirName + File.separator + "lib";
        // copyAssets and sdkDirName are inherited; a false result is reported with the "release"
        // tag and ends the load before any class loader is made.
        if (!copyAssets(application.getAssets(), LIB_DIR, dstPath, "", false)) {
            ErrorReporter.report("release");
            return null;
        }

        // jar包文件路径
        String loaderApk = dstPath + File.separator
                + "";
        // dex路径
        String odexPath = application.getCacheDir() + File.separator + sdkDirName + File.separator + "odex";
        // DexClassLoader writes its optimized output here, so the directory under the cache dir is
        // created first.
        File odexPathFile = new File(odexPath);
        if (!odexPathFile.exists()) {
            odexPathFile.mkdirs();
        }

        ISdk sdk = null;

        File loaderApkFile = new File(loaderApk);
        // If the jar file is absent the method returns null without any report, unlike the copy
        // failure above.
        if (loaderApkFile.exists()) {
            // 创建ClassLoader
            DexClassLoader loaderLoader = new DexClassLoader(loaderApk, odexPath,
                    application.getFilesDir().getParent() + File.separator + "lib",
                    application.getClassLoader());

            // The loader above has the app's class loader as parent, so shared types such as ISdk
            // and ILogRecorder resolve to the same classes on both sides and the casts below can
            // succeed.
            try {
                // 获取delegate实现类
                Class<?> gamesdkDelegate = loaderLoader.loadClass(DELEGATE_CLASS_NAME);

                // 创建delegate实现类
                Constructor<?> gamesdkDelegateCons = gamesdkDelegate.getConstructor(Object.class, Context.class, ILogRecorder.class);
                // The delegate needs an (Object, Context, ILogRecorder) constructor and must be an
                // InvocationHandler; otherwise reflection or the cast throws into the catch below.
                GameSdkImpl gamesdk = new GameSdkImpl();
                InvocationHandler delegate = (InvocationHandler) gamesdkDelegateCons.newInstance(gamesdk, application, logRecorder);

                // Every call on the proxy goes to delegate.invoke; the cast to ISdk holds only if
                // GameSdkImpl implements ISdk.
                sdk = (ISdk) Proxy.newProxyInstance(loaderLoader, gamesdk.getClass().getInterfaces(), delegate);

                LogUtil2.d(TAG, "loadJava", "");
                LogUtil2.stat(101);
            } catch (Exception e) {
                // Leaves sdk null; the failure is reported with the "proxy" tag and logged with a
                // storage size figure as its message.
                e.printStackTrace();
                // 上报
                long size = StorageUtil.getSize(StorageUtil.getStorageDir());
                String msg = size + "";
                ErrorReporter.report("proxy");
                LogUtil2.e(TAG, "loadJava", msg, e, 2);
            }
        }
        return sdk;
    }

    private ILogRecorder createLogRecorder() {
        ILogRecorder logRecorder = new ILogRecorder() {
            @Override
            public void d(String clazz, String methodName, String msg) {
                LogUtil2.d(clazz, methodName, msg);
            }

            @Override
            public void i(String clazz, String methodName, String msg) {
                LogUtil2.i(clazz, methodName, msg);
            }

            @Override
            public void w(String clazz, String methodName, String msg, Exception e) {
                LogUtil2.w(clazz, methodName, msg, e);
            }

            @Override
            public void e(String clazz, String methodName, String msg, Exception e, int evid) {
                LogUtil2.e(clazz, methodName, msg, e, evid);
            }

            @Override
            public void a(int evid) {
                LogUtil2.stat(evid);
            }

            @Override
            public void a(int evid, long iccid) {
                LogUtil2.stat(evid, iccid);
            }

            @Override
            public void a(int evid, Map<String, String> data) {
                LogUtil2.stat(evid, data);
            }

            @Override
            public void statEv(String evct, String evac, long lostTime) {
                // Exceptions from StatReporter stop here so a failing stat call does not reach the
                // code that called statEv.
                try {
                    StatReporter.statEv(evct, evac, lostTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return logRecorder;
    }

    /**
     * 单例持有者.
     */
    private static final class SdkHolder {
        /**
         * 单例对象.
         */
        public static final ShellSdkBase INSTANCE = new SdkLoader();
    }
}
