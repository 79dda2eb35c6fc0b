package com.garrolia.log;

/**
 * Used to log messages.This class extends {@link LogBackend.TaggedLogger}.
 */
public class Logger extends LogBackend.TaggedLogger {

    /** Logger start time. */
    private static long startTime = System.currentTimeMillis();

    /** Name of the where the logger is used. */
    public Logger(String tag) {
        // All Logger instances share one start time, read once when the class loads.
        super(startTime, tag);
    }

    /** Print with debug level no tag and format.With {@link Logger#startTime}. */
    public static void debug(String message) {
        // An empty string is passed as the only format argument.
        debugFormat(message, "");
    }

    /** Print with information level no tag and format.With {@link Logger#startTime}. */
    public static void info(String message) {
        // Same as debug, but at information level.
        infoFormat(message, "");
    }

    /** Print with debug level no tag.With {@link Logger#startTime}. */
    public static void debugFormat(String message, Object... objects) {
        // All static helpers pass the shared start time along with the message and format
        // arguments.
        LogBackend.Printer.debug(startTime, message, objects);
    }

    /** Print with information level  no tag.With {@link Logger#startTime}. */
    public static void infoFormat(String message, Object... objects) {
        LogBackend.Printer.info(startTime, message, objects);
    }

    /** Print with warning level  no tag.With {@link Logger#startTime}. */
    public static void warnFormat(String message, Object... objects) {
        LogBackend.Printer.warn(startTime, message, objects);
    }

    /** Print with error level  no tag.With {@link Logger#startTime}. */
    public static void error(Throwable th, String message, Object... objects) {
        // The throwable goes to the printer alongside the formatted message.
        LogBackend.Printer.error(startTime, th, message, objects);
    }
}
