/*
 * Runs a scheduled local notification and, for periodic ones, schedules the next run. onRunJob
 * rebuilds a Bundle from the job extras. It then either opens MainActivity for a special event
 * while the app is in the background, or shows the notification and reports its status through
 * analytics, a local broadcast and saved preferences. When a period is set it also calls
 * rescheduleJob, which derives a new id and window and hands them to scheduleJob, the same entry
 * used for first-time scheduling.
 */
package app.fenronex.job;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import app.fenronex.MainApplication;
import app.fenronex.R;
import app.fenronex.analytics.AnalyticsEvents;
import app.fenronex.ui.MainActivity;
import app.fenronex.utils.NotificationHelper;
import com.nortatra.prefs.PreferenceStore;
import app.fenronex.utils.Utils;

import com.nortatra.notifications.NotificationDisplayer;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import util.log.Logger;

import java.util.ArrayList;

public class LocalNotifJob extends Job {

    public static String TAG = "LocalNotifJob";

    @Override
    protected Job.Result onRunJob(Job.Params params) {
        Logger.forTag(TAG).info("Local notif show called");
        NotificationDisplayer notificationDisplayer = new NotificationDisplayer(getContext());
        Bundle mBundle = new Bundle();
        final PersistableBundleCompat extras = params.getExtras();

        // Every extra is copied in as a string with an empty default, and the entries that must be
        // ints are overwritten right after.
        for (String key : params.getExtras().keySet()) {
            mBundle.putString(key, extras.getString(key, ""));
        }

        mBundle.putInt("color", extras.getInt("color", -1));
        mBundle.putInt("appIconResId", R.mipmap.ic_launcher);
        mBundle.putInt("icon", R.drawable.tt_notif_icon);
        Logger.forTag(TAG).debug("bundle is %s", mBundle.toString());

        boolean appInForeground = Utils.isAppInForeground(MainApplication.getInstance().getApplicationContext());
        String specialEvent = mBundle.getString("app_s_event", null);
        // Only the text "true", in any case, marks a special event; a missing key gives null and
        // falls through to the normal notification path.
        boolean isAppSpecialEvent = "true".equalsIgnoreCase(specialEvent);
        if (isAppSpecialEvent) {
            // In the foreground a special event does nothing here: no notification, broadcast,
            // analytics or reschedule.
            if (!appInForeground) {
                //app is not in foreground fire an intent with bundle.
                Intent intent = new Intent();
                intent.setClass(MainApplication.getInstance().getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extras reach MainActivity tagged with this open event type; NEW_TASK is
                // needed because the start comes from the application context rather than an
                // activity.
                mBundle.putString("app_open_event_type", "ret_local_notifs");
                intent.putExtras(mBundle);
                MainApplication.getInstance().getApplicationContext().startActivity(intent);
            }
        } else {
            int status = notificationDisplayer.showNotification(mBundle);
            String notificationId = mBundle.getString("notificationId");
            //check the time difference between the schedule and the execution.
            String timeDiff = "";
            String timeStamp = mBundle.getString("time");
            // timeDiff is the delay in ms between the scheduled time and now, so time "1000" at
            // now 4000 gives "3000". A missing or non-numeric time leaves it empty.
            if (!TextUtils.isEmpty(timeStamp)) {

                long scheduledAt = 0;
                try {
                    scheduledAt = Long.parseLong(timeStamp);
                    long timeSinceScheduled = System.currentTimeMillis() - scheduledAt;
                    timeDiff = String.valueOf(timeSinceScheduled);
                } catch (NumberFormatException e) {
                    Logger.forTag(TAG).error(e);
                }
            }
            AnalyticsEvents.trackAppStateEvent("test_notif", notificationId, timeDiff, MainApplication.getInstance());

            Logger.forTag(TAG).debug("status  %d for Notification with id %s", status, notificationId);
            //send a broadcast with notification id of triggered notification.
            Intent intent = new Intent("local-notif-display-status-event");
            intent.putExtra("notificationId", notificationId);
            intent.putExtra("status", status);
            LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(intent);
            String savedstatus = NotificationHelper.saveNotifStatus(notificationId, status, PreferenceStore.getBhelPrefs());

            int jobId = -1;
            //also since this is a periodic notification reschedule it.
            String duration = mBundle.getString("periodicDuration", null);
            // Only bundles with a non-empty periodicDuration are rescheduled; otherwise jobId
            // stays -1 in the log.
            if (!TextUtils.isEmpty(duration)) {
                jobId = rescheduleJob(mBundle, notificationId);
            }
            ArrayList<String> ids = new ArrayList<>();
            // ids starts empty and is passed to countJobs; its contents and the returned count are
            // logged with this run's details.
            int count = NotificationHelper.countJobs(ids);
            AnalyticsEvents.logLocalNotifJob(notificationId, mBundle.getString("message"), ids.toString(), count, jobId, status, savedstatus, appInForeground, MainApplication.getInstance());
        }
        return Job.Result.SUCCESS;
    }

    private int rescheduleJob(Bundle microappBundle, String notificationId) {
        int jobId = -1;
        try {
            // The new id is the negated notification id, so "42" gives -42. That id is written
            // back as the notificationId of the next run, so the following reschedule gives 42
            // again and the ids alternate in sign.
            jobId = Integer.parseInt(notificationId) * -1;
        } catch (NumberFormatException e) {
            // A non-numeric id falls back to the current time in whole seconds, cast to int.
            jobId = (int) (System.currentTimeMillis() / 1000);
            Logger.forTag(TAG).debug(e, " parsing notificationId.");
        }
        Logger.forTag(TAG).debug("reScheduleJob with notif id : %d", jobId);
        //use these as defaults windows.
        long duration = 24;
        String durationStr = microappBundle.getString("periodicDuration", null);
        // The duration is in hours and is 24 when missing or unparsable.
        if (!TextUtils.isEmpty(durationStr)) {
            int hours = 24;
            try {
                hours = Integer.parseInt(durationStr);
            } catch (NumberFormatException e) {
                Logger.forTag(TAG).debug(e, " parsing periodic duration hours.");
            }
            duration = hours;
        }
        // The window opens duration hours from now and closes two hours later, so "6" gives
        // 21,600,000 to 28,800,000 ms. duration is a long, so these products don't overflow int.
        long startInMs = duration * 60 * 60 * 1000;
        long endInMs = (duration + 2) * 60 * 60 * 1000;

        PersistableBundleCompat extras = NotificationHelper.bundleToPersistable(microappBundle);
        extras.putString("notificationId", String.valueOf(jobId));
        scheduleJob(extras, startInMs, endInMs, jobId, false);
        return jobId;
    }

    /**
     * Start and end are offsets from now, as the log shows. The tag prefix lets AppJobCreator map
     * the job back to LocalNotifJob. anyNetwork=true sets the required network type ANY. Returns the
     * id from schedule().
     */
    public static int scheduleJob(PersistableBundleCompat pb, long startInMs, long endInMs, int jobId, boolean anyNetwork) {
        Logger.forTag(TAG).debug("scheduleJob for Local Notif startTime %d", System.currentTimeMillis() + startInMs);
        JobRequest.Builder b = new JobRequest.Builder("microapp_notif_job_" + jobId)
                .setRequiresDeviceIdle(true);

        if (anyNetwork) {
            b.setRequiredNetworkType(JobRequest.NetworkType.ANY);
        }
        JobRequest.Builder builder = b.setExecutionWindow(startInMs, endInMs);
        builder.setRequirementsEnforced(false);
        builder.setRequiresCharging(false);
        builder.setExtras(pb);
        return builder.build().schedule();
    }
}
