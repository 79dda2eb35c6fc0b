/*
 * Runs an unbound Android service whose only work on start is logging, and which asks the system
 * to restart it if it is killed.
 */
package app.fenronex.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import util.logging.Logger;

public class ContentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent,flags,startId);
        Logger.tag("ContentService").info("Service started");
        // START_STICKY makes the system recreate the service after it is killed and call this
        // method again.
        return START_STICKY;
    }
}
