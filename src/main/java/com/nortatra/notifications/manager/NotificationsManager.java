package com.nortatra.notifications.manager;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.nortatra.prefs.PreferenceStore;

/**
 * Checks, each time an app screen starts, whether the user lets the app post notifications, and
 * keeps the answer in the store under "notifs_enabled".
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
        if (instance == null) {
            instance = new NotificationsManager(prefs, application);
        }
        return instance;
    }

    public void onActivityStart() {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs.putString("notifs_enabled", String.valueOf(Build.VERSION.SDK_INT < Build.VERSION_CODES.N || manager.areNotificationsEnabled()));
    }
}
