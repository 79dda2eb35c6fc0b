/*
 * Maps a job tag to its job: null gives none, exactly "Notif" gives a RichNotifJob, tags
 * containing "microapp_notif_job_" give a LocalNotifJob, and any other tag gives a BundleSyncJob.
 */
package app.fenronex.job;

import android.support.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class AppJobCreator implements JobCreator {

    /**
     *   creates the job for the given tag.
     */
    @Nullable
    @Override
    public Job create(String tag) {
        if (tag == null) return null;
        if (tag.equals("Notif"))
            return new RichNotifJob();
        else if (tag.contains("microapp_notif_job_"))
            return new LocalNotifJob();
        else
            return new BundleSyncJob();
    }
}
