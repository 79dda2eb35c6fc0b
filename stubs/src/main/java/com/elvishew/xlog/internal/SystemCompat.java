// Stand-in for xlog's SystemCompat: the line separator.
package com.elvishew.xlog.internal;

public final class SystemCompat {
    public static final String lineSeparator = System.getProperty("line.separator", "\n");
}
