/*
 * Handles the outcome of a bundle update. Both paths delete the temporary zip in the app files
 * directory and log a Firebase Analytics event that includes the network type.
 */
package app.fenronex.bundle;

import android.os.Bundle;

import app.fenronex.MainApplication;
import app.fenronex.utils.Utils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class BundleUpdateTracker implements BundleUpdateCallback {
    @Override
    public void onFailed(String reason) {
        // current_version below is still the version in use, because the failure path never calls
        // setCurrentVersion.
        deleteTempBundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainApplication.getInstance().getApplicationContext());
        Bundle params = new Bundle();
        params.putInt("network", Utils.getNetworkType());
        params.putString("reason", reason);
        params.putInt("current_version", Utils.getCurrentVersion());
        mFirebaseAnalytics.logEvent("bundle_update_failed", params);
    }

    @Override
    public void onUpdated(int version) {
        // The new version is stored before the event is logged, so Utils.getCurrentVersion already
        // returns it.
        Utils.setCurrentVersion(version);
        deleteTempBundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainApplication.getInstance().getApplicationContext());
        Bundle params = new Bundle();
        params.putInt("version", version);
        params.putInt("network", Utils.getNetworkType());
        mFirebaseAnalytics.logEvent("bundle_updated", params);
    }

    private void deleteTempBundle() {
        String path = MainApplication.getInstance().getFilesDir().getAbsolutePath() + "/";
        String file_name = "temp_bundle.zip";

        File tempBundle = new File(path, file_name);
        // The boolean result is ignored, so a missing file is not treated as an error here.
        tempBundle.delete();

    }
}
