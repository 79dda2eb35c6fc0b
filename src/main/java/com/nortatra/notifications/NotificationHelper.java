package com.nortatra.notifications;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * Creates the notification channel NotificationDisplayer posts to (API 26 and up), named after
 * the app. Creating an existing channel again changes nothing.
 */
public class NotificationHelper extends ContextWrapper {

    public static final String CHANNEL_ID = "default";

    public NotificationHelper(Application application) {
        super(application);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
