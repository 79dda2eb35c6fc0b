// Stand-in for xlog's DefaultStackTraceFormatter (the app only installs it).
package com.elvishew.xlog.formatter.stacktrace;

public class DefaultStackTraceFormatter {}
