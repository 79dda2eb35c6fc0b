/*
 * Routes incoming push messages after the parent service has processed them. Messages carrying a
 * notification are relayed as a local broadcast. Data-only messages are passed to a helper, and
 * they are relayed only while the app is in the foreground.
 */
package app.fenronex.services;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import app.fenronex.utils.NotificationHelper;

import com.google.firebase.messaging.RemoteMessage;
import com.leanplum.LeanplumPushFirebaseMessagingService;

import util.logging.Logger;

public class MessagingService extends LeanplumPushFirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.tag("MessagingService").info("onMessageReceived event received");
        super.onMessageReceived(remoteMessage);
        // A notification payload selects the notification broadcast, and anything else is treated
        // as a data message.
        if (remoteMessage.getNotification() != null) {
            Intent intent = new Intent("notifications-remote-notification");
            // RemoteMessage is Parcelable, so the whole message can travel as an intent extra.
            intent.putExtra("notification", remoteMessage);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            Logger.tag("MessagingService").info("message recd");
            Intent intent = new Intent("messaging-message");
            intent.putExtra("message", remoteMessage);
            if (remoteMessage != null && remoteMessage.getData() != null) {
                // This helper call does not depend on whether the app is in the foreground.
                NotificationHelper.handleRemoteMessage(remoteMessage);
            }
            // The message broadcast is sent only when isAppInForeground returns true. Otherwise the intent is
            // dropped, though the helper may already have run.
            if (io.invertase.firebase.Utils.isAppInForeground(getApplicationContext())) {
                remoteMessage.getData();
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }
}
