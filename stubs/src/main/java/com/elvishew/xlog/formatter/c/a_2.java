// Stand-in for xlog's DefaultStackTraceFormatter under its obfuscated name (the app only installs it).
package com.elvishew.xlog.formatter.c;

public class a_2 {}
