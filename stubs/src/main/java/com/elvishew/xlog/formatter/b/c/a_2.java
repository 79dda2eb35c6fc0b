// Stand-in for xlog's DefaultThrowableFormatter under its obfuscated name.
package com.elvishew.xlog.formatter.b.c;

import android.util.Log;

public class a_2 {
    public String a(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
