// Stand-in for xlog's Logger: filters a line by level and tag, formats it and hands it to every printer.
package com.elvishew.xlog;

import com.elvishew.xlog.printer.Printer;

import java.util.ArrayList;
import java.util.List;

public final class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void log(int level, String message, Throwable t) {
        LogConfiguration config = XLog.config;
        // Before XLog.init nothing is printed here, where xlog throws an IllegalStateException for
        // a logger used before initialization.
        if (config == null || level < config.logLevel
                || (config.interceptor != null && !config.interceptor.accepts(tag))) {
            return;
        }
        List<String> segments = new ArrayList<>();
        if (config.withThread) {
            segments.add(config.threadFormatter.format(Thread.currentThread()));
        }
        String stack = stackTrace(config);
        if (stack != null) {
            segments.add(stack);
        }
        segments.add(t == null ? message : message + com.elvishew.xlog.internal.SystemCompat.lineSeparator + config.throwableFormatter.format(t));
        String text = config.withBorder ? config.borderFormatter.format(segments.toArray(new String[0]))
                : String.join(com.elvishew.xlog.internal.SystemCompat.lineSeparator, segments);
        for (Printer printer : XLog.printers) {
            printer.println(level, tag, text);
        }
    }

    private static String stackTrace(LogConfiguration config) {
        if (config.stackOrigin == null) {
            return null;
        }
        StackTraceElement[] frames = new Throwable().getStackTrace();
        int i = 0;
        while (i < frames.length && !frames[i].getClassName().startsWith(config.stackOrigin)) {
            i++;
        }
        while (i < frames.length && frames[i].getClassName().startsWith(config.stackOrigin)) {
            i++;
        }
        StringBuilder out = new StringBuilder();
        for (int n = 0; n < config.stackDepth && i < frames.length; n++, i++) {
            out.append(n == 0 ? "" : com.elvishew.xlog.internal.SystemCompat.lineSeparator).append("\t─ ").append(frames[i]);
        }
        return out.length() == 0 ? null : out.toString();
    }
}
