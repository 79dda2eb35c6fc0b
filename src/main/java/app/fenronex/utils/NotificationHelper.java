/*
 * Keeps a JSON list of local-notification statuses in preferences, lists pending notification jobs
 * by tag, and routes incoming FCM data messages. saveNotifStatus, getNotifStatusList and
 * readStatuses share the one preference key. Every save rewrites the whole array.
 * handleRemoteMessage splits messages by their type field, either broadcasting them to JS or
 * scheduling the Notif job that draws the notification.
 */
package app.fenronex.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import app.fenronex.MainApplication;
import app.fenronex.analytics.AnalyticsEvents;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.firebase.messaging.RemoteMessage;
import com.nortatra.prefs.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Local-notification bookkeeping and the routing of data push messages.
 */
public class NotificationHelper {

    /**
     * A preference key holding a JSON array of {notificationId, status} objects.
     */
    private static final String STATUS_KEY = "local_notifs_status";
    /**
     * Notification jobs are tagged with this prefix plus the notification id. countJobs strips it
     * off again: "microapp_notif_job_42" gives "42".
     */
    private static final String JOB_PREFIX = "microapp_notif_job_";

    /**
     * Appends {notificationId, status} to the saved status list and returns the list as saved.
     */
    public static synchronized String saveNotifStatus(String notificationId, int status, PreferenceStore prefs) {
        // synchronized, so two concurrent saves can't both read the old array and lose one entry.
        JSONArray statuses = readStatuses(prefs);
        try {
            statuses.put(new JSONObject().put("notificationId", notificationId).put("status", status));
        } catch (JSONException e) {
            // On a JSON error nothing is stored, and the unchanged list is returned.
            return statuses.toString();
        }
        // Each call appends, so entries are never replaced or removed, and one id saved twice
        // appears twice.
        prefs.putString(STATUS_KEY, statuses.toString());
        return statuses.toString();
    }

    /**
     * Converts each stored entry into a map pushed onto the given list, keeping their stored
     * order.
     */
    public static WritableArray getNotifStatusList(WritableArray list, PreferenceStore prefs) {
        JSONArray statuses = readStatuses(prefs);
        for (int i = 0; i < statuses.length(); i++) {
            JSONObject status = statuses.optJSONObject(i);
            WritableMap map = Arguments.createMap();
            map.putString("notificationId", status.optString("notificationId"));
            map.putInt("status", status.optInt("status"));
            list.pushMap(map);
        }
        return list;
    }

    private static JSONArray readStatuses(PreferenceStore prefs) {
        try {
            // A missing key reads as "[]". Unparseable stored text reads as empty, so the next
            // save overwrites it with a one-entry list.
            return new JSONArray(prefs.getString(STATUS_KEY, "[]"));
        } catch (JSONException | NullPointerException e) {
            return new JSONArray();
        }
    }

    /**
     * Fills ids with the notification ids of the pending local-notification jobs and returns
     * their count.
     */
    public static int countJobs(ArrayList<String> ids) {
        for (JobRequest request : JobManager.instance().getAllJobRequests()) {
            // Jobs with other tags are skipped.
            if (request.getTag().startsWith(JOB_PREFIX)) {
                ids.add(request.getTag().substring(JOB_PREFIX.length()));
            }
        }
        // Returns the list's full size, so ids already in the list are counted too. Pass an empty
        // list to get just the number of jobs.
        return ids.size();
    }

    public static PersistableBundleCompat bundleToPersistable(Bundle bundle) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only Integer and String values are copied. Long, Boolean, arrays and other types are
            // dropped silently.
            if (value instanceof Integer) {
                extras.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                extras.putString(key, (String) value);
            }
        }
        return extras;
    }

    /**
     * silent_push and generic_event messages go to JS through UtilsModule's receiver; any other
     * data message is shown as a rich notification by the "Notif" job.
     */
    public static void handleRemoteMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String type = data.get("type");
        // A message with no type falls to the else branch and becomes a rich notification.
        if ("silent_push".equals(type) || "generic_event".equals(type)) {
            Bundle extras = new Bundle();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                extras.putString(entry.getKey(), entry.getValue());
            }
            // The Intent action is the type itself, so receivers filter on "silent_push" or
            // "generic_event". Every extra is a string.
            LocalBroadcastManager.getInstance(MainApplication.getInstance())
                    .sendBroadcast(new Intent(type).putExtras(extras));
        } else {
            // All data values are first stored as strings. Two keys are then overwritten with
            // ints.
            PersistableBundleCompat extras = new PersistableBundleCompat();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                extras.putString(entry.getKey(), entry.getValue());
            }
            // The job reads these two as ints: a colour such as "#ff0000" and the action icon's drawable name.
            Context context = MainApplication.getInstance();
            try {
                // "#ff0000" gives 0xFFFF0000. A missing or bad colour throws, and the catch stores
                // -1, which as ARGB is opaque white.
                extras.putInt("color", Color.parseColor(data.get("color")));
            } catch (RuntimeException e) {
                extras.putInt("color", -1);
            }
            // getIdentifier returns 0 when no drawable has that name. A missing key is looked up
            // as "null" and also gives 0.
            extras.putInt("action1ResourceId", context.getResources().getIdentifier(
                    String.valueOf(data.get("action1ResourceId")), "drawable", context.getPackageName()));
            // startNow asks the job manager to run the Notif job at once rather than after a
            // delay.
            new JobRequest.Builder("Notif").setExtras(extras).startNow().build().schedule();
        }
        // Logged for both branches, with the type possibly null.
        AnalyticsEvents.logNotifReceived(data.get("notificationId"), data.get("notif_server_id"), type,
                MainApplication.getInstance());
    }
}
