/*
 * Stand-in for the vendor channel SDK (a sign-in and billing service that cannot be had here):
 * only the members this project calls. See README.md.
 */
package cn.gundam.sdk.shell.base;

import android.app.Application;
import android.content.res.AssetManager;

import cn.gundam.sdk.shell.ILogRecorder;
import cn.gundam.sdk.shell.ISdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The loader shell's base: reads the asset config and copies asset folders to the app's files.
 */
public abstract class ShellSdkBase {

    /**
     * The folder, under the app's data directory, that the SDK's files go to (config key sdkDirName).
     */
    protected String sdkDirName;

    public abstract ISdk getSdk(Application application);

    protected void loadConfig(Application application, String configPath, ILogRecorder logRecorder) {
        Properties config = new Properties();
        try (InputStream in = application.getAssets().open(assetPath(configPath))) {
            config.load(in);
        } catch (IOException e) {
            logRecorder.w("ShellSdkBase", "loadConfig", configPath, e);
        }
        sdkDirName = config.getProperty("sdkDirName", "");
    }

    /**
     * Copies the files of an asset folder into dstDir (only fileName, when it is not empty), keeping
     * files already there unless overwrite is set. True when dstDir is ready.
     */
    protected boolean copyAssets(AssetManager assets, String assetDir, String dstDir, String fileName, boolean overwrite) {
        File dst = new File(dstDir);
        if (!dst.isDirectory() && !dst.mkdirs()) {
            return false;
        }
        String dir = assetPath(assetDir);
        try {
            for (String name : assets.list(dir)) {
                File target = new File(dst, name);
                if ((!fileName.isEmpty() && !fileName.equals(name)) || (target.exists() && !overwrite)) {
                    continue;
                }
                try (InputStream in = assets.open(dir + "/" + name); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private static String assetPath(String path) {
        return path.startsWith(File.separator) ? path.substring(1) : path;
    }
}
