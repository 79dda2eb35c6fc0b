// Stand-in for PRDownloader (obfuscated name): keeps its config; nothing is downloaded through it here.
package com.a;

import android.content.Context;
import android.util.Log;

public class g_2 {
    private static h config;

    /** initialize(Context) with the default config */
    public static void a(Context context) {
        a(context, h.f().a());
    }

    /** initialize(Context, PRDownloaderConfig) */
    public static synchronized void a(Context context, h newConfig) {
        config = newConfig;
        Log.i("PRDownloader", "initialized: " + config);
    }

    /** cleanUp(days): no unfinished downloads are kept here, so none is older than that. */
    public static void a(int days) {
        Log.i("PRDownloader", "clean up of downloads older than " + days + " days: none");
    }
}
