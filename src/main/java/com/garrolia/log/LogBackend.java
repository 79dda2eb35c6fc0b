/*
 * Sends formatted log lines to every TaggedLogger added, each printing to logcat under its own tag
 * with the time elapsed since its own start. Loggers are kept in a copy-on-write list, so adding
 * one while lines are printed does not disturb the loop.
 */
package com.garrolia.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans each line out to the added loggers. With none added, nothing is printed.
 */
public class LogBackend {
    private static final List<TaggedLogger> loggers = new CopyOnWriteArrayList<>();

    public static void addLogger(TaggedLogger logger) {
        loggers.add(logger);
    }

    /** Prints to logcat under its tag, with the time since its start. */
    public static class TaggedLogger {
        private final long startTime;
        private final String tag;

        public TaggedLogger(long startTime, String tag) {
            this.startTime = startTime;
            this.tag = tag;
        }

        void print(int priority, Throwable th, String message) {
            // With startTime 1000 and a clock of 1250, message "x" prints as "+250ms x"; a
            // throwable's stack trace follows on the next line.
            String line = "+" + (System.currentTimeMillis() - startTime) + "ms " + message;
            Log.println(priority, tag, th == null ? line : line + '\n' + Log.getStackTraceString(th));
        }
    }

    public static class Printer {

        public static void debug(long startTime, String message, Object... args) {
            print(Log.DEBUG, null, message, args);
        }

        public static void info(long startTime, String message, Object... args) {
            print(Log.INFO, null, message, args);
        }

        public static void warn(long startTime, String message, Object... args) {
            print(Log.WARN, null, message, args);
        }

        public static void error(long startTime, Throwable th, String message, Object... args) {
            print(Log.ERROR, th, message, args);
        }

        private static void print(int priority, Throwable th, String message, Object... args) {
            // With no loggers the message is not even formatted.
            if (loggers.isEmpty()) {
                return;
            }
            // String.valueOf turns a null message into "null" instead of failing in format.
            String text = String.format(String.valueOf(message), args);
            for (TaggedLogger logger : loggers) {
                logger.print(priority, th, text);
            }
        }
    }
}
