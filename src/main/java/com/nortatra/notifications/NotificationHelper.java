package com.nortatra.notifications;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * Creates the notification channel NotificationDisplayer posts to, named after the app. The
 * application makes it on API 26 and up only. Creating an existing channel again changes nothing.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class NotificationHelper extends ContextWrapper {

    public static final String CHANNEL_ID = "default";

    public NotificationHelper(Application application) {
        super(application);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }
}
