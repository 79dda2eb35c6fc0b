// Stand-in for xlog's LogConfiguration and its Builder under their obfuscated names.
package com.elvishew.xlog;

import com.elvishew.xlog.formatter.a.b_2;

public final class a_2 {
    final int logLevel;
    final String tag;
    final boolean withThread;
    final String stackOrigin;
    final int stackDepth;
    final boolean withBorder;
    final com.elvishew.xlog.formatter.b.c.a_2 throwableFormatter;
    final com.elvishew.xlog.formatter.d.a_2 threadFormatter;
    final b_2 borderFormatter;
    final com.elvishew.xlog.b.b_2 interceptor;

    private a_2(a_3 b) {
        logLevel = b.logLevel;
        tag = b.tag;
        withThread = b.withThread;
        stackOrigin = b.stackOrigin;
        stackDepth = b.stackDepth;
        withBorder = b.withBorder;
        throwableFormatter = b.throwableFormatter != null ? b.throwableFormatter : new com.elvishew.xlog.formatter.b.c.a_2();
        threadFormatter = b.threadFormatter != null ? b.threadFormatter : new com.elvishew.xlog.formatter.d.a_2();
        borderFormatter = b.borderFormatter != null ? b.borderFormatter : new b_2();
        interceptor = b.interceptor;
    }

    public static final class a_3 {
        private int logLevel = Integer.MIN_VALUE;
        private String tag = "X-LOG";
        private boolean withThread;
        private String stackOrigin;
        private int stackDepth;
        private boolean withBorder;
        private com.elvishew.xlog.formatter.b.c.a_2 throwableFormatter;
        private com.elvishew.xlog.formatter.d.a_2 threadFormatter;
        private b_2 borderFormatter;
        private com.elvishew.xlog.b.b_2 interceptor;

        public a_3 a(int level) { logLevel = level; return this; }
        public a_3 a(String tag) { this.tag = tag; return this; }
        public a_3 a() { withThread = true; return this; }
        public a_3 a(String origin, int depth) { stackOrigin = origin; stackDepth = depth; return this; }
        public a_3 d() { withBorder = true; return this; }
        public a_3 a(com.elvishew.xlog.formatter.b.a.a_2 jsonFormatter) { return this; }
        public a_3 a(com.elvishew.xlog.formatter.b.d.a_2 xmlFormatter) { return this; }
        public a_3 a(com.elvishew.xlog.formatter.b.c.a_2 formatter) { throwableFormatter = formatter; return this; }
        public a_3 a(com.elvishew.xlog.formatter.d.a_2 formatter) { threadFormatter = formatter; return this; }
        public a_3 a(com.elvishew.xlog.formatter.c.a_2 stackTraceFormatter) { return this; }
        public a_3 a(b_2 formatter) { borderFormatter = formatter; return this; }
        public a_3 a(com.elvishew.xlog.b.b_2 interceptor) { this.interceptor = interceptor; return this; }
        public a_2 f() { return new a_2(this); }
    }
}
