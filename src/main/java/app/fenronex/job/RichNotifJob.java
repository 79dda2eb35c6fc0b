/*
 * Shows a rich push notification from job extras. It rebuilds a Bundle with every extra as a
 * string, then restores the int color and action resource id and adds the app icons before
 * display.
 */
package app.fenronex.job;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import app.fenronex.MainApplication;
import app.fenronex.R;
import com.nortatra.notifications.NotificationDisplayer;
import com.nortatra.notifications.job.NotificationJob;
import com.nortatra.prefs.AppLogger;
import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

public class RichNotifJob extends NotificationJob {
    @Override
    protected Job.Result onRunJob(Job.Params params) {
        AppLogger.log("AppRichNotifJob", "AppRichNotifJob notif show called");
        NotificationDisplayer notificationDisplayer = new NotificationDisplayer(getContext());

        Bundle mBundle = new Bundle();
        final PersistableBundleCompat extras = params.getExtras();

        for (String key : params.getExtras().keySet()) {
            mBundle.putString(key, extras.getString(key, ""));
        }
        mBundle.putInt("color", extras.getInt("color", -1));
        mBundle.putInt("action1ResourceId", extras.getInt("action1ResourceId", -1));

        mBundle.putInt("appIconResId", R.mipmap.ic_launcher);

        mBundle.putInt("icon", R.drawable.tt_notif_icon);
        AppLogger.log("AppRichNotifJob", "bundle is" + mBundle.toString());
        int status = notificationDisplayer.showNotification(mBundle);
        // Only status 105 from the displayer triggers the local "rich_push" broadcast carrying the
        // whole bundle; any other status just ends the job as a success.
        if (status == 105) {
            Intent i = new Intent("rich_push");
            i.putExtras(mBundle);
            LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(i);
        }
        return Job.Result.SUCCESS;
    }
}
