// Stand-in for xlog's XLog: global setup and tagged loggers.
package com.elvishew.xlog;

import com.elvishew.xlog.printer.Printer;

public final class XLog {
    static LogConfiguration config;
    static Printer[] printers = new Printer[0];

    public static void init(LogConfiguration configuration, Printer... all) {
        config = configuration;
        printers = all;
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }
}
