package com.nortatra.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Posts the notification a bundle describes: notificationId, title (the app's name when absent),
 * message, ticker, icon (small icon), appIconResId (large icon), color, and for a rich one
 * action1ResourceId with action1Title (an action button). A tap, on the notification or its
 * button, opens the "class" activity (the launch activity when absent) with the bundle as extras
 * and app_open_event_type "local_notifs"; the button's intent has the action "action1".
 */
public class NotificationDisplayer {

    /** Posted. */
    private static final int STATUS_SHOWN = 100;
    /** Posted with an action button. */
    private static final int STATUS_RICH_SHOWN = 105;

    private final Context context;

    public NotificationDisplayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public int showNotification(Bundle bundle) {
        String message = bundle.getString("message", "");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = notificationId(bundle.getString("notificationId"));
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, NotificationHelper.CHANNEL_ID) : new Notification.Builder(context);
        String title = bundle.getString("title");
        int icon = bundle.getInt("icon", 0);
        builder.setContentTitle(TextUtils.isEmpty(title) ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : title)
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setTicker(bundle.getString("ticker", message))
                .setSmallIcon(icon > 0 ? icon : context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setContentIntent(openIntent(bundle, id, null));
        int appIcon = bundle.getInt("appIconResId", 0);
        if (appIcon > 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), appIcon));
        }
        int color = bundle.getInt("color", -1);
        if (color != -1) {
            builder.setColor(color);
        }
        int actionIcon = bundle.getInt("action1ResourceId", -1);
        boolean rich = actionIcon > 0;
        if (rich) {
            builder.addAction(actionIcon, bundle.getString("action1Title", ""), openIntent(bundle, id, "action1"));
        }
        manager.notify(id, builder.build());
        return rich ? STATUS_RICH_SHOWN : STATUS_SHOWN;
    }

    private PendingIntent openIntent(Bundle bundle, int id, String action) {
        String activity = bundle.getString("class");
        Intent intent = TextUtils.isEmpty(activity)
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, activity);
        intent.setAction(action);
        intent.putExtras(bundle);
        intent.putExtra("app_open_event_type", "local_notifs");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getActivity(context, id, intent, flags);
    }

    /** A numeric id is used as is; any other text by its hash. */
    private static int notificationId(String notificationId) {
        try {
            return Integer.parseInt(notificationId);
        } catch (NumberFormatException e) {
            return notificationId == null ? 0 : notificationId.hashCode();
        }
    }
}
