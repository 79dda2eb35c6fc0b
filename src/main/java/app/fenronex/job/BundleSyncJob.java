package app.fenronex.job;

import app.fenronex.bundle.RemoteConfigFetcher;
import com.nortatra.prefs.PreferenceStore;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import util.log.Logger;

import java.util.concurrent.TimeUnit;

/**
 *   periodic bundle sync mechanism. attempts to update the bundle
 *   every 4 hours.
 */
public class BundleSyncJob extends Job {

    /**
     * Returns SUCCESS whatever fetch() does, so a failed run is not retried; the next period makes
     * the next attempt.
     */
    @Override
    protected Job.Result onRunJob(Job.Params params) {
        Logger.forTag("Bundle Sync Job").debug("running job");
        RemoteConfigFetcher fetcher = RemoteConfigFetcher.getInstance();
        fetcher.fetch();
        return Job.Result.SUCCESS;
    }

    public static void scheduleBundleSync() {
        new JobRequest.Builder("Bundle Sync Job")
                //periodic
                //run every 4 hours with a 30 minute flex window.
                .setPeriodic(TimeUnit.HOURS.toMillis(4), TimeUnit.MINUTES.toMillis(30))
                .setRequiresDeviceIdle(true)
                .build().schedule();
        // Set after schedule() returns. "job_sheduled" tells readers that periodic sync was
        // requested.
        PreferenceStore.getBhelPrefs().putBoolean("job_sheduled", true);
    }

    // runs the bundle sync job immediately.
    public static void runBundleSyncNow() {
        new JobRequest.Builder("Bundle Sync Job")
                .startNow().build().schedule();
    }
}
