// Stand-in for Leanplum's FCM messaging service base: logs each push it gets.
package com.leanplum;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public class LeanplumPushFirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
        Log.i("Leanplum", "push received " + message.getData());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
