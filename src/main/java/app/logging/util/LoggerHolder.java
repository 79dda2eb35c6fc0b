package app.logging.util;

import android.util.Log;

import app.logging.Logger;
import app.logging.impl.AndroidLogger;

/**
 * A holder for the global logger instance.
 */
public class LoggerHolder {

    /**
     * Nothing here sets initialised, so setLogger always replaces the logger.
     */
    private static volatile boolean initialised;
    /**
     * An AndroidLogger is in place before any setup runs.
     */
    private static Logger logger = new AndroidLogger();

    /**
     * Sets the global logger instance.
     *
     * @param l The logger.
     */
    public static void setLogger(Logger l) {
        if (initialised) {
            Log.wtf("AndLog", "Logger has already been initialised");
        } else {
            logger = l;
        }
    }
}
