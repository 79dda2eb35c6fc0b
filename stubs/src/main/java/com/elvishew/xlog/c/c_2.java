// Stand-in for xlog's SystemCompat under its obfuscated name: the line separator.
package com.elvishew.xlog.c;

public final class c_2 {
    public static final String a = System.getProperty("line.separator", "\n");
}
