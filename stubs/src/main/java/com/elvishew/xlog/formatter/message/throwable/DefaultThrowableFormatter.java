// Stand-in for xlog's DefaultThrowableFormatter.
package com.elvishew.xlog.formatter.message.throwable;

import android.util.Log;

public class DefaultThrowableFormatter {
    public String format(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
