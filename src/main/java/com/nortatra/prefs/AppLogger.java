package com.nortatra.prefs;

/**
 * Static log calls of the player and notification code, handed to the app's Timber forest under
 * the caller's tag. Messages are passed as they are, never used as format strings.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String tag, String message) {
        d.a.a_2.a(tag).c(message);
    }

    public static void logMessage(String tag, String message) {
        d.a.a_2.a(tag).c(message);
    }

    public static void debug(String tag, String message) {
        d.a.a_2.a(tag).b(message);
    }

    public static void error(String tag, String message) {
        d.a.a_2.a(tag).e(message);
    }

    public static void logException(String tag, String message, Exception e) {
        d.a.a_2.a(tag).e(e, message);
    }
}
