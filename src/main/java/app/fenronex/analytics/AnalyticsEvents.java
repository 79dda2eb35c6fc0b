/*
 * Builds analytics payloads as Android Bundles and hands each one to EventSender.sendEvent under a
 * fixed event name. Most methods add shared context to the payload alongside their own arguments,
 * such as the network type from Utils and the bundle version in
 * MainApplication.startBundleVersion. logAppOpenFromIntent reads a launching Intent, drops
 * deep-link launches via isDeepLinkIntent, and forwards the rest to logAppOpen.
 * trackAppStateEventInBackground is the only method that defers its work, posting it through
 * ThreadHandler instead of sending on the caller's thread.
 */
package app.fenronex.analytics;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.fenronex.MainApplication;
import app.fenronex.utils.ThreadHandler;
import app.fenronex.utils.Utils;

import com.nortatra.prefs.EventSender;

public class AnalyticsEvents {

    /**
     * Sends the caller's event name and bundle through unchanged, adding no shared context keys;
     * logReferringLink uses it so that its event name can vary.
     */
    public static void track(String eventName, Bundle eventBundle, Application application){
        EventSender.sendEvent(eventName, eventBundle, application);
    }

    /**
     * Records the install or update state at first launch. The two update indexes are passed
     * through as given, so comparing them is left to whoever reads the event, and network
     * connectivity is captured at the moment of logging.
     */
    public static void logFirstLaunch(Application application, boolean isNewInstall, int currentUpdateIndex,
                                      int newUpdateIndex, String installSource) {
        Bundle eventBundle = new Bundle();
        eventBundle.putLong("time", System.currentTimeMillis());
        eventBundle.putString("app_version_name", "1.0.95");
        eventBundle.putBoolean("is_new_install", isNewInstall);
        eventBundle.putInt("current_update_index", currentUpdateIndex);
        eventBundle.putInt("new_update_index", newUpdateIndex);
        eventBundle.putString("installer_source", installSource);
        eventBundle.putInt("react_app_version", MainApplication.startBundleVersion);
        eventBundle.putInt("network_config", Utils.getNetworkType());
        eventBundle.putBoolean("is_network_connected", Utils.isNetworkConnected());
        EventSender.sendEvent("app_first_launch", eventBundle, application);
    }

    /**
     * Writes its keys into the caller's bundle rather than a copy, so after the call branchParams
     * also holds network_config, is_error and is_first_branchinit_ai.
     */
    public static void logBranchInit(Bundle branchParams, boolean isError, boolean isBranchInitAi, Application application) {
        branchParams.putInt("network_config", Utils.getNetworkType());
        branchParams.putBoolean("is_error", isError);
        branchParams.putBoolean("is_first_branchinit_ai", isBranchInitAi);
        EventSender.sendEvent("branch_first_init", branchParams, application);
    }

    /**
     * Like logBranchInit, this adds network_config directly into the caller's bundle before
     * sending.
     */
    public static void logSaveRefBranchData(Bundle branchParams, Application application) {
        branchParams.putInt("network_config", Utils.getNetworkType());
        EventSender.sendEvent("save_ref_branch_data", branchParams, application);
    }

    public static void logReferringLink(String event, String maskedLink, Application application) {
        Bundle referLinkBundle = new Bundle();
        referLinkBundle.putString("referring_link", maskedLink);
        referLinkBundle.putInt("react_app_version", MainApplication.startBundleVersion);
        track(event, referLinkBundle, application);
    }

    /**
     * Sends under the same event name as logSaveRefBranchData, and the two are told apart by the
     * error_message key. That key is built as code, then message, so code 404 with "not found"
     * gives "404 : not found".
     */
    public static void logSaveRefError(String errorMsg, int errorCode, Application application) {
        Bundle errorBundle = new Bundle();
        errorBundle.putString("error_message", errorCode+" : "+errorMsg);
        errorBundle.putInt("network_config", Utils.getNetworkType());
        EventSender.sendEvent("save_ref_branch_data", errorBundle, application);
    }

    public static void logReferLinkSavedTime(String path, String originalMetaData, Application application) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("referring_link", path);
        eventBundle.putString("metadata", originalMetaData);
        eventBundle.putInt("network_config", Utils.getNetworkType());
        EventSender.sendEvent("refer_link_saved_time", eventBundle, application);
    }

    /**
     * The reschedule id is stored as a string while the job count and status stay ints, so readers
     * must expect different value types per key.
     */
    public static void logLocalNotifJob(String notificationId, String message, String scheduledNotifIds, int scheduledJobCount, int localNotifRescheduleId, int status, String notifManagerStatus, boolean appState, Application application) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("notificationId", notificationId);
        eventBundle.putString("message", message);
        eventBundle.putString("local_notif_reschedule_id", String.valueOf(localNotifRescheduleId));
        eventBundle.putInt("scheduled_job_count", scheduledJobCount);
        eventBundle.putString("scheduled_notif_ids", scheduledNotifIds);
        eventBundle.putInt("status", status);
        eventBundle.putString("noits_status", notifManagerStatus);
        eventBundle.putInt("network_config", Utils.getNetworkType());
        eventBundle.putBoolean("app_state", appState);
        EventSender.sendEvent("local_notif_job_event", eventBundle, application);
    }

    /**
     * The parameters are final so the anonymous Runnable can capture them. The event is built and
     * sent only when ThreadHandler runs it, so event_time reflects that moment and not the call.
     */
    public static void trackAppStateEventInBackground(final String eventName, final String param1Value, final String param2Value, final Application application) {
        ThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                trackAppStateEvent(eventName, param1Value, param2Value, application);
            }
        });
    }
    /**
     * A null value leaves its key out of the bundle entirely rather than storing null, so
     * receivers see value_1 or value_2 only when one was given.
     */
    public static void trackAppStateEvent(String eventName, String param1Value, String param2Value, Application application) {

        Bundle bundle = new Bundle();
        bundle.putString("app_state_event_name", eventName);
        bundle.putLong("event_time", System.currentTimeMillis());
        if(param1Value != null)
            bundle.putString("value_1", param1Value);
        if(param2Value != null)
            bundle.putString("value_2", param2Value);
        bundle.putInt("react_app_version", MainApplication.startBundleVersion);
        bundle.putInt("network_config", Utils.getNetworkType());
        EventSender.sendEvent("app_state_tracking_event", bundle, application);
    }

    /**
     * The foreground check always uses MainApplication.getInstance(), even though the event is
     * sent with the passed application.
     */
    static void logAppOpen(String notificationId, String appEventType, boolean isNewAppOpenSession, boolean isFirstActivityLaunch, String deepLink, String sourceApp, String channel, Application application){
        Bundle eventBundle = new Bundle();
        eventBundle.putString("notificationId", notificationId);
        eventBundle.putString("event_type", appEventType);
        eventBundle.putBoolean("is_new_app_open_session", isNewAppOpenSession);
        eventBundle.putString("deep_link", deepLink);
        eventBundle.putString("source_app", sourceApp);
        eventBundle.putString("channel", channel);
        eventBundle.putBoolean("is_first_activity_launch", isFirstActivityLaunch);
        eventBundle.putInt("network_config", Utils.getNetworkType());
        eventBundle.putBoolean("app_state", Utils.isAppInForeground(MainApplication.getInstance()));
        eventBundle.putString("app_version_name", "1.0.95");
        eventBundle.putInt("react_app_version", MainApplication.startBundleVersion);
        EventSender.sendEvent("app_open", eventBundle, application);
    }

    /**
     * push_received_state is fixed at 0 on this path, and app_state is the foreground state at the
     * moment the notification is logged.
     */
    public static void logNotifReceived(String notificationId, String notifServerId, String type, Application application) {
        Bundle bundle = new Bundle();
        bundle.putString("notificationId", notificationId);
        bundle.putString("notif_server_id", notifServerId);
        bundle.putString("type", type);
        bundle.putInt("network_config", Utils.getNetworkType());
        bundle.putBoolean("app_state", Utils.isAppInForeground(MainApplication.getInstance()));
        bundle.putInt("push_received_state", 0);
        EventSender.sendEvent("notif_received", bundle, application);
    }

    /**
     * Deep-link launches are filtered out first, so they produce no app_open event from this path.
     */
    public static void logAppOpenFromIntent(Intent intent, boolean isNewAppOpenSession, boolean isFirstActivityLaunch) {
        if (isDeepLinkIntent(intent)) {
            return;
        }

        String notificationId = null;
        // Only a null intent keeps "default". For a non-null intent the extra replaces it, so an
        // intent without app_open_event_type sends a null event type.
        String appOpenEventType = "default";
        String deepLink = null;
        String sourceApp = null;
        String channel = null;
        if (intent != null) {
            notificationId = intent.getStringExtra("notificationId");
            appOpenEventType = intent.getStringExtra("app_open_event_type");
            // The data URI, if present, is sent as its full string; a launch with data but no
            // extras gives deep_link set and notificationId null.
            Uri uri = intent.getData();
            if(uri != null){
                deepLink = uri.toString();
            }
            channel = intent.getStringExtra("market_referrer");
            sourceApp = intent.getStringExtra("com.android.browser.application_id");
        }
        logAppOpen(notificationId, appOpenEventType, isNewAppOpenSession, isFirstActivityLaunch, deepLink, sourceApp, channel, MainApplication.getInstance());
    }

    /**
     * Matches the extra case-insensitively against three deep-link type values, so
     * "DEEPLINK_EVENT" counts. A null intent, or an empty or missing extra, gives false.
     */
    private static boolean isDeepLinkIntent(Intent intent) {
        if (intent != null) {
            String appOpenEventType = intent.getStringExtra("app_open_event_type");
            if (TextUtils.isEmpty(appOpenEventType)) {
                return false;
            } else if ("deeplink_event".equalsIgnoreCase(appOpenEventType) ||
                    "deeplink_event_no_internet_intent".equalsIgnoreCase(appOpenEventType) ||
                    "deeplink_event_error_intent".equalsIgnoreCase(appOpenEventType)) {
                return true;
            }
        }
        return false;
    }
}
