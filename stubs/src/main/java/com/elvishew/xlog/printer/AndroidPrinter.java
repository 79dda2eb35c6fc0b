// Stand-in for xlog's AndroidPrinter: prints to logcat.
package com.elvishew.xlog.printer;

import android.util.Log;

public class AndroidPrinter implements Printer {
    @Override
    public void println(int level, String tag, String message) {
        Log.println(level, tag, message);
    }
}
