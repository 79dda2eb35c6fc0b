// Stand-in for xlog's XLog under its obfuscated name: global setup and tagged loggers.
package com.elvishew.xlog;

import com.elvishew.xlog.d.Printer;

public final class e {
    static a_2 config;
    static Printer[] printers = new Printer[0];

    public static void a(a_2 configuration, Printer... all) {
        config = configuration;
        printers = all;
    }

    public static Logger a(String tag) {
        return new Logger(tag);
    }
}
