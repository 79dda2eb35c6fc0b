package com.nortatra.notifications.manager;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.nortatra.prefs.EventSender;
import com.nortatra.prefs.PreferenceStore;

/**
 * Checks, each time an app screen starts, whether the user lets the app post notifications. The
 * state is kept in the store under "notifs_enabled"; the first one seen and each change are sent
 * as the analytics event "notif_settings_changed".
 */
public class NotificationsManager {

    private static NotificationsManager instance;
    private final PreferenceStore prefs;
    private final Application application;

    private NotificationsManager(PreferenceStore prefs, Application application) {
        this.prefs = prefs;
        this.application = application;
    }

    public static synchronized NotificationsManager getInstance(PreferenceStore prefs, Application application) {
        // A new application (a new process, or a new test) gets a new manager.
        if (instance == null || instance.application != application) {
            instance = new NotificationsManager(prefs, application);
        }
        return instance;
    }

    public void onActivityStart() {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        String enabled = String.valueOf(Build.VERSION.SDK_INT < Build.VERSION_CODES.N || manager.areNotificationsEnabled());
        if (!enabled.equals(prefs.getString("notifs_enabled", null))) {
            prefs.putString("notifs_enabled", enabled);
            Bundle params = new Bundle();
            params.putBoolean("enabled", Boolean.parseBoolean(enabled));
            EventSender.sendEvent("notif_settings_changed", params, application);
        }
    }
}
