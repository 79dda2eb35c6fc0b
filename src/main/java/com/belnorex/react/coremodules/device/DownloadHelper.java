package com.belnorex.react.coremodules.device;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.belnorex.react.coremodules.callbacks.StringCallback;

import java.io.File;

/**
 * Downloads a URL to a file through the system DownloadManager.
 */
public class DownloadHelper {

    /**
     * When this download (and no other) completes, done gets destPath if the file is there, null
     * otherwise. showNotif keeps the system's notification after completion; otherwise it shows
     * only while running.
     */
    public void enqueueDownload(Context context, String url, String notifTitle, final String destPath, boolean showNotif, final StringCallback done) {
        final Context app = context.getApplicationContext();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(notifTitle)
                .setDestinationUri(Uri.fromFile(new File(destPath)))
                .setNotificationVisibility(showNotif ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        : DownloadManager.Request.VISIBILITY_VISIBLE);
        final long id = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                app.unregisterReceiver(this);
                done.onResult(new File(destPath).exists() ? destPath : null);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The system sends the completion, so the receiver must be exported from API 33 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(onComplete, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(onComplete, filter);
        }
    }
}
