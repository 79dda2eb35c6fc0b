package com.nortatra.prefs;

import timber.log.Timber;

/**
 * Static log calls of the player and notification code, handed to the app's Timber forest under
 * the caller's tag. Messages are passed as they are, never used as format strings.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String tag, String message) {
        Timber.tag(tag).i(message);
    }

    public static void logMessage(String tag, String message) {
        Timber.tag(tag).i(message);
    }

    public static void debug(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    public static void error(String tag, String message) {
        Timber.tag(tag).e(message);
    }

    public static void logException(String tag, String message, Exception e) {
        Timber.tag(tag).e(e, message);
    }
}
