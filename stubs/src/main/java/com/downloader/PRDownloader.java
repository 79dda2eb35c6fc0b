// Stand-in for PRDownloader: keeps its config; nothing is downloaded through it here.
package com.downloader;

import android.content.Context;
import android.util.Log;

public class PRDownloader {
    private static PRDownloaderConfig config;

    /** With the default config. */
    public static void initialize(Context context) {
        initialize(context, PRDownloaderConfig.newBuilder().build());
    }

    public static synchronized void initialize(Context context, PRDownloaderConfig newConfig) {
        config = newConfig;
        Log.i("PRDownloader", "initialized: " + config);
    }

    /** No unfinished downloads are kept here, so none is older than that. */
    public static void cleanUp(int days) {
        Log.i("PRDownloader", "clean up of downloads older than " + days + " days: none");
    }
}
