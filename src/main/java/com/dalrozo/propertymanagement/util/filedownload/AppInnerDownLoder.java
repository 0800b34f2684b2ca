package com.dalrozo.propertymanagement.util.filedownload;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

/**
 * Downloads the new app version through the system DownloadManager.
 */
public class AppInnerDownLoder {

    /**
     * Queues the download into the app's external Downloads folder, named after the URL's last
     * path segment, with a notification.
     */
    public static void downLoadApk(Context context, String url, String title) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(title);
        request.setDescription("下载中");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(context, "正在后台下载", Toast.LENGTH_SHORT).show();
    }
}
