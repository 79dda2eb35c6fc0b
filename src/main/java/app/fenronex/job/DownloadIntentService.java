/*
 * Queues bundle downloads as background work: enqueueDownload submits the intent with a fixed job
 * id of 1, and onHandleWork parses its "data" JSON extra into bundle info and downloads it with a
 * new update tracker.
 */
package app.fenronex.job;

import android.content.Intent;
import android.support.v4.app.JobIntentService;

import app.fenronex.MainApplication;
import app.fenronex.bundle.BundleUpdateTracker;
import app.fenronex.update.BundleInfo;
import app.fenronex.utils.Utils;

public class DownloadIntentService extends JobIntentService {

    public static void enqueueDownload(Intent intent) {
        enqueueWork(MainApplication.getInstance().getApplicationContext(), DownloadIntentService.class, 1, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String jsonData = intent.getStringExtra("data");
        BundleInfo bundleInfo = BundleInfo.fromJson(jsonData);
        BundleUpdateTracker tracker = new BundleUpdateTracker();
        Utils.downloadBundle(bundleInfo, tracker);
    }
}
