// Stand-in for xlog's ClassicFlattener: one log line as "time level/tag: message".
package com.elvishew.xlog.flattener;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicFlattener {
    private static final String LEVELS = "??VDIWEA";

    public String flatten(long timeMillis, int level, String tag, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
        char name = level >= Log.VERBOSE && level <= Log.ASSERT ? LEVELS.charAt(level) : '?';
        return time + " " + name + "/" + tag + ": " + message;
    }
}
