/*
 * Pulls bundle-update settings from Firebase Remote Config and queues a download when the fetched
 * version calls for one. fetch starts the request. On success the listener activates the values,
 * and applyRemoteConfig reads them and tracks the version. Only when Utils.shouldUpdate agrees
 * does it build a BundleInfo, serialise it to JSON and hand it to DownloadIntentService under the
 * "data" extra.
 */
package app.fenronex.bundle;

import android.content.Intent;
import android.os.Bundle;

import app.fenronex.MainApplication;
import app.fenronex.analytics.AnalyticsEvents;
import app.fenronex.job.DownloadIntentService;
import app.fenronex.update.BundleInfo;
import app.fenronex.utils.Utils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import timber.log.Timber;

public class RemoteConfigFetcher {

    private static RemoteConfigFetcher instance;

    private RemoteConfigFetcher() {

    }

    public static RemoteConfigFetcher getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigFetcher.class) {
                if (instance == null) {
                    instance = new RemoteConfigFetcher();
                }
            }
        }

        return instance;
    }

    /**
     * Starts an asynchronous request. applyRemoteConfig runs only from the listener and only when
     * task.isSuccessful() is true; otherwise nothing changes.
     */
    public void fetch() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.setDeveloperModeEnabled(false);
        FirebaseRemoteConfig.getInstance().setConfigSettings(builder.build());
        Timber.tag("ContentValues").d("fetching %s", Thread.currentThread().getName());
        // A cache expiration of 0 seconds asks for fresh values on every call instead of reusing
        // cached ones.
        remoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Timber.tag("ContentValues").d("fetch success %s", Thread.currentThread().getName());
                    // Activation must come first; without it, the getters in applyRemoteConfig
                    // would keep returning the previously active values.
                    remoteConfig.activateFetched();
                    applyRemoteConfig();
                } else {
                    Timber.tag("ContentValues").w("fetch fail");
                }
            }
        });

    }

    private void applyRemoteConfig() {
        FirebaseRemoteConfig.getInstance().getString("bu");
        BundleInfo bundleInfo = new BundleInfo();
        double version = FirebaseRemoteConfig.getInstance().getDouble("version");
        bundleInfo.setVersion(version);

        Bundle args = new Bundle();
        // The version is tracked on every successful fetch, whether or not an update follows.
        args.putDouble("version", version);
        AnalyticsEvents.track("remote_config_fetched", args, MainApplication.getInstance());

        // The cast truncates, so a remote version of 12.9 is compared as 12.
        if (Utils.shouldUpdate((int) version)) {
            Timber.tag("ContentValues").i("going inside download");

            String url = FirebaseRemoteConfig.getInstance().getString("url");
            bundleInfo.setUrl(url);

            boolean isMandatory = FirebaseRemoteConfig.getInstance().getBoolean("is_mandatory");
            bundleInfo.setMandatory(isMandatory);

            String md5 = FirebaseRemoteConfig.getInstance().getString("bundle_md5");
            bundleInfo.setMd5(md5);

            // url, the mandatory flag and md5 are read only on this branch. The JSON carries the
            // keys isMandatory, version, url and md5, as written by BundleInfo.toJson.
            String jsonData = bundleInfo.toJson();

            Intent intent = new Intent();
            intent.putExtra("data", jsonData);
            DownloadIntentService.enqueueDownload(intent);

        }
    }
}
