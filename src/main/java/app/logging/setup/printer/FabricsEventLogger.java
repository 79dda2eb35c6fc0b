/*
 * Timber tree for production builds that passes on only debug-level messages tagged exactly
 * "FabricsEventsCallback", writing them with Log.d; every other level or tag is dropped.
 */
package app.logging.setup.printer;

import android.util.Log;
import timber.log.Timber;

public class FabricsEventLogger extends Timber.DebugTree {
    @Override
    protected boolean isLoggable(String tag, int level) {
        return level == Log.DEBUG && "FabricsEventsCallback".equals(tag);
    }

    @Override
    protected void log(int inputLevel, String tag, String inputMsg, Throwable t) {
        if (isLoggable(tag, inputLevel)) {
            Log.d(tag, inputMsg);
        }
    }
}
