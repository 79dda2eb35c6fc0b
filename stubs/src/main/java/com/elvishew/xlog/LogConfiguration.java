// Stand-in for xlog's LogConfiguration and its Builder.
package com.elvishew.xlog;

import com.elvishew.xlog.formatter.border.DefaultBorderFormatter;

public final class LogConfiguration {
    final int logLevel;
    final String tag;
    final boolean withThread;
    final String stackOrigin;
    final int stackDepth;
    final boolean withBorder;
    final com.elvishew.xlog.formatter.message.throwable.DefaultThrowableFormatter throwableFormatter;
    final com.elvishew.xlog.formatter.thread.DefaultThreadFormatter threadFormatter;
    final DefaultBorderFormatter borderFormatter;
    final com.elvishew.xlog.interceptor.BlacklistTagsFilterInterceptor interceptor;

    private LogConfiguration(Builder b) {
        logLevel = b.logLevel;
        tag = b.tag;
        withThread = b.withThread;
        stackOrigin = b.stackOrigin;
        stackDepth = b.stackDepth;
        withBorder = b.withBorder;
        throwableFormatter = b.throwableFormatter != null ? b.throwableFormatter : new com.elvishew.xlog.formatter.message.throwable.DefaultThrowableFormatter();
        threadFormatter = b.threadFormatter != null ? b.threadFormatter : new com.elvishew.xlog.formatter.thread.DefaultThreadFormatter();
        borderFormatter = b.borderFormatter != null ? b.borderFormatter : new DefaultBorderFormatter();
        interceptor = b.interceptor;
    }

    public static final class Builder {
        private int logLevel = Integer.MIN_VALUE;
        private String tag = "X-LOG";
        private boolean withThread;
        private String stackOrigin;
        private int stackDepth;
        private boolean withBorder;
        private com.elvishew.xlog.formatter.message.throwable.DefaultThrowableFormatter throwableFormatter;
        private com.elvishew.xlog.formatter.thread.DefaultThreadFormatter threadFormatter;
        private DefaultBorderFormatter borderFormatter;
        private com.elvishew.xlog.interceptor.BlacklistTagsFilterInterceptor interceptor;

        public Builder logLevel(int level) { logLevel = level; return this; }
        public Builder tag(String tag) { this.tag = tag; return this; }
        public Builder enableThreadInfo() { withThread = true; return this; }
        public Builder enableStackTrace(String origin, int depth) { stackOrigin = origin; stackDepth = depth; return this; }
        public Builder enableBorder() { withBorder = true; return this; }
        /**
         * Ignored here, as are the XML and stack trace formatters, while xlog uses them to format
         * JSON, XML and stack traces.
         */
        public Builder jsonFormatter(com.elvishew.xlog.formatter.message.json.DefaultJsonFormatter jsonFormatter) { return this; }
        public Builder xmlFormatter(com.elvishew.xlog.formatter.message.xml.DefaultXmlFormatter xmlFormatter) { return this; }
        public Builder throwableFormatter(com.elvishew.xlog.formatter.message.throwable.DefaultThrowableFormatter formatter) { throwableFormatter = formatter; return this; }
        public Builder threadFormatter(com.elvishew.xlog.formatter.thread.DefaultThreadFormatter formatter) { threadFormatter = formatter; return this; }
        public Builder stackTraceFormatter(com.elvishew.xlog.formatter.stacktrace.DefaultStackTraceFormatter stackTraceFormatter) { return this; }
        public Builder borderFormatter(DefaultBorderFormatter formatter) { borderFormatter = formatter; return this; }
        /**
         * Keeps only the last interceptor here, while xlog keeps every one it is given and applies
         * them in turn.
         */
        public Builder addInterceptor(com.elvishew.xlog.interceptor.BlacklistTagsFilterInterceptor interceptor) { this.interceptor = interceptor; return this; }
        public LogConfiguration build() { return new LogConfiguration(this); }
    }
}
