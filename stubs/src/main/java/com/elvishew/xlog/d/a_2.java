// Stand-in for xlog's AndroidPrinter under its obfuscated name: prints to logcat.
package com.elvishew.xlog.d;

import android.util.Log;

public class a_2 implements Printer {
    @Override
    public void println(int level, String tag, String message) {
        Log.println(level, tag, message);
    }
}
