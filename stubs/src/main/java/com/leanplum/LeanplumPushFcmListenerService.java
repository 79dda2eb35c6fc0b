// Stand-in for Leanplum's FCM token listener service base: logs each token refresh.
package com.leanplum;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class LeanplumPushFcmListenerService extends Service {
    public void onTokenRefresh() {
        Log.i("Leanplum", "push token refreshed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
