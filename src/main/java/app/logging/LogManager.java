package app.logging;

import android.content.Context;
import android.util.Log;

import app.logging.impl.AndroidLogger;
import app.logging.impl.SilentLogger;
import app.logging.util.LoggerHolder;

/**
 * The public entry point to the logging sub-system.
 */
public class LogManager {

    /**
     * Only records that init ran once; a repeat call still runs setup again and replaces the
     * logger and context.
     */
    private static volatile boolean initialized;
    private static Context appContext;
    private static Logger logger;

    private LogManager() {
        // Private constructor.
    }

    /**
     * Initialises the logging subsystem. This should only ever be called once and will warn the developer if performed
     * multiple times.
     *
     * @param context The application context.
     * @return An instance of the log manager so that the logger can be accessed.
     */
    public static LogManager init(Context context, LogConfig config) {
        if (initialized) {
            Log.wtf("AndLog", "AndLog is already initialized");
        } else {
            initialized = true;
        }
        return initInternal(context, config);
    }

    private static LogManager initInternal(Context context, LogConfig config) {
        final Logger l = resolveLogger(config);
        LoggerHolder.setLogger(l);
        logger = l;
        // Keeps the application context rather than the context passed in.
        appContext = context.getApplicationContext();
        return new LogManager();
    }

    /**
     * A logger supplied in the config wins; otherwise the enabled flag picks a real or silent
     * logger.
     */
    private static Logger resolveLogger(LogConfig config) {
        return config.getLogger() != null ? config.getLogger() : createLogger(config.isEnabled());
    }

    private static Logger createLogger(boolean enabled) {
        if (enabled) {
            return new AndroidLogger();
        } else {
            return new SilentLogger();
        }
    }

    /**
     * Reads the static field, so every instance returns the logger from the latest init.
     */
    public Logger getLogger() {
        return logger;
    }
}
