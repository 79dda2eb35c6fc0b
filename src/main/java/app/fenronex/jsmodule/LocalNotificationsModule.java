/*
 * Lets JavaScript schedule and cancel local notifications and read their status. Scheduling goes
 * through NotificationScheduler. Cancelling removes JobManager jobs tagged "microapp_notif_job_"
 * plus the id. The constructor registers a local broadcast receiver that forwards
 * "local-notif-display-status-event" broadcasts to JS while a bridge instance is active.
 * getNotifsStatusList returns the stored status list and then clears it.
 */
package app.fenronex.jsmodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import app.fenronex.module.NotificationScheduler;
import app.fenronex.utils.NotificationHelper;
import com.nortatra.prefs.PreferenceStore;

import com.evernote.android.job.JobManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import app.fenronex.utils.Utils;

import logging.tree.Logger;

import java.util.ArrayList;

public class LocalNotificationsModule extends ReactContextBaseJavaModule {
    private static final String TAG = "LocalNotifModule";

    public LocalNotificationsModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Registering in the constructor means broadcasts are forwarded from the moment the module
        // is created.
        LocalBroadcastManager.getInstance(reactContext)
                .registerReceiver(new DisplayStatusReceiver(), new IntentFilter(
                        "local-notif-display-status-event"));
    }

    @Override
    public String getName() {
        return "LocalNotifModule";
    }

    @ReactMethod
    public void scheduleNotif(ReadableMap notifMap, Promise promise) {
        int id = new NotificationScheduler().addNotification(notifMap);
        // Only a positive id counts as success; zero or a negative id rejects with "invalid
        // params".
        if (id > 0) {
            promise.resolve(id);
        } else promise.reject("invalid params");
    }

    @ReactMethod
    public void scheduleNotifArray(ReadableArray notifArray, Promise promise) {
        WritableMap resultMap = Arguments.createMap();
        for (int i = 0; i < notifArray.size(); i++) {
            // Entries that are not maps are skipped silently and do not appear in the result.
            if (notifArray.getType(i) == ReadableType.Map) {
                ReadableMap notifMap = notifArray.getMap(i);
                int id = new NotificationScheduler().addNotification(notifMap);
                // The result is keyed by the caller's notificationId and holds the scheduler's id,
                // failures included. For example, an entry with notificationId 7 that scheduled as
                // 12 gives {"7": 12}.
                resultMap.putInt(String.valueOf(notifMap.getInt("notificationId")), id);
            }
        }
        promise.resolve(resultMap);
    }

    @ReactMethod
    public void cancelNotif(int notifId, Promise promise) {
        // cancelAllForTag returns how many jobs were cancelled, so JS receives 0 when nothing
        // matched the id.
        promise.resolve(JobManager.instance().cancelAllForTag("microapp_notif_job_" + notifId));
    }

    @ReactMethod
    public void cancelNotifsArray(ReadableArray notifsArray, Promise promise) {
        WritableMap resultMap = Arguments.createMap();
        for (int i = 0; i < notifsArray.size(); i++) {
            // Only numeric entries are cancelled; each result value is the count of jobs cancelled
            // for that id.
            if (notifsArray.getType(i) == ReadableType.Number) {
                int id = notifsArray.getInt(i);
                resultMap.putInt(String.valueOf(id), JobManager.instance().cancelAllForTag("microapp_notif_job_" + id));
            }
        }
        promise.resolve(resultMap);
    }

    @ReactMethod
    public void getNotifsStatusList(Promise promise) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        // The list is resolved before the stored key is cleared, so each recorded status is handed
        // to JS once and later calls start empty.
        promise.resolve(NotificationHelper.getNotifStatusList(Arguments.createArray(), prefs));
        prefs.putString("local_notifs_status", null);
    }

    @ReactMethod
    public void getScheduledNotifIds(Promise promise) {
        ArrayList<String> idsList = new ArrayList<String>();
        // countJobs fills the passed-in list with scheduled ids, which are then copied into a
        // native array for JS.
        NotificationHelper.countJobs(idsList);

        promise.resolve(Arguments.makeNativeArray(idsList));
    }


    private class DisplayStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If no bridge instance is active, the broadcast is dropped rather than queued.
            if (getReactApplicationContext().hasActiveCatalystInstance()) {
                Logger.tag(TAG).i("Received new scheduled notification");

                // send event to JS
                WritableNativeMap params = Arguments.makeNativeMap(intent.getExtras());
                // All intent extras are copied into the event payload, and JS receives the event
                // under the same name as the broadcast action.
                Utils.sendEvent(getReactApplicationContext(),
                        "local-notif-display-status-event", params);
            }
        }
    }


}
