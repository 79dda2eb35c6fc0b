package app.fenronex.bundle;

import android.content.Intent;
import android.os.Bundle;

import app.fenronex.MainApplication;
import app.fenronex.analytics.AnalyticsEvents;
import app.fenronex.job.DownloadIntentService;
import app.fenronex.update.BundleInfo;
import app.fenronex.utils.Utils;

import com.google.android.gms.tasks.c_2;
import com.google.android.gms.tasks.f;
import com.google.firebase.remoteconfig.a_2;
import com.google.firebase.remoteconfig.b_2;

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
     * task.b() is true; otherwise nothing changes.
     */
    public void fetch() {
        final a_2 remoteConfig = a_2.a();
        b_2.a_2 builder = new b_2.a_2();
        builder.a(false);
        a_2.a().a(builder.a());
        d.a.a_2.a("ContentValues").b("fetching %s", Thread.currentThread().getName());
        remoteConfig.a(0).a(new c_2<Void>() {
            @Override
            public void a(f<Void> task) {
                if (task.b()) {
                    d.a.a_2.a("ContentValues").b("fetch success %s", Thread.currentThread().getName());
                    remoteConfig.b();
                    applyRemoteConfig();
                } else {
                    d.a.a_2.a("ContentValues").d("fetch fail");
                }
            }
        });

    }

    /**
     * The analytics event is sent for every applied config. A download is enqueued only when
     * Utils.shouldUpdate accepts the version.
     */
    private void applyRemoteConfig() {
        a_2.a().a("bu");
        BundleInfo bundleInfo = new BundleInfo();
        double version = a_2.a().c("version");
        bundleInfo.setVersion(version);

        Bundle args = new Bundle();
        args.putDouble("version", version);
        AnalyticsEvents.track("remote_config_fetched", args, MainApplication.getInstance());

        // The cast drops the fraction, e.g. 4.9 is checked as 4, while the JSON handed on still
        // carries 4.9.
        if (Utils.shouldUpdate((int) version)) {
            d.a.a_2.a("ContentValues").c("going inside download");

            String url = a_2.a().a("url");
            bundleInfo.setUrl(url);

            boolean isMandatory = a_2.a().b("is_mandatory");
            bundleInfo.setMandatory(isMandatory);

            String md5 = a_2.a().a("bundle_md5");
            bundleInfo.setMd5(md5);

            // url, the mandatory flag and md5 are read only on this path. The service receives
            // them under "data" in the BundleInfo.toJson format.
            String jsonData = bundleInfo.toJson();

            Intent intent = new Intent();
            intent.putExtra("data", jsonData);
            DownloadIntentService.enqueueDownload(intent);

        }
    }
}
