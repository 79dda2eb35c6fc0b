/*
 * Relays each push-token refresh as a local broadcast, so that receivers inside the process
 * registered for the action string can react to the new token.
 */
package app.fenronex.services;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.leanplum.LeanplumPushFcmListenerService;

import util.logging.Logger;

public class FirebaseService extends LeanplumPushFcmListenerService {
    /**
     * Broadcasts a local "messaging-token-refresh" event when the FCM token is refreshed.
     */
    @Override
    public void onTokenRefresh() {
        // The parent's refresh handling runs first, so the broadcast goes out only after it
        // returns.
        super.onTokenRefresh();
        Logger.tag("RNFInstanceIdService").debug("onTokenRefresh event received");
        Intent intent = new Intent("messaging-token-refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
