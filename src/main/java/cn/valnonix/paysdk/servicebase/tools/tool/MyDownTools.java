/*
 * Keeps one lazily created instance that holds the application context, and enqueues APK downloads
 * with the system DownloadManager, which runs them in the background and shows them in a
 * notification.
 */
package cn.valnonix.paysdk.servicebase.tools.tool;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads games through Android's DownloadManager.
 */
public class MyDownTools {

    private static MyDownTools instance;

    private final Context context;

    private MyDownTools(Context context) {
        // The application context is kept so that the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot create two instances; the context passed to any later
     * call is ignored.
     */
    public static synchronized MyDownTools getInstance(Context context) {
        if (instance == null) {
            instance = new MyDownTools(context);
        }
        return instance;
    }

    /**
     * Enqueues the download of url into the public Downloads folder as fileName; returns its id.
     */
    public long downloadApk(String url, String fileName, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id identifies this download in later DownloadManager queries.
        return manager.enqueue(request);
    }
}
