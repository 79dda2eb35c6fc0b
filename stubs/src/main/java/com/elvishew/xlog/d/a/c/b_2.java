// Stand-in for xlog's DateFileNameGenerator under its obfuscated name: one log file a day.
package com.elvishew.xlog.d.a.c;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class b_2 {
    public String a(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }
}
