// Stand-in for ExoPlayer's Util: quiet closing, the user agent, and the content type a file name shows.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;

public final class Util {
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Ignored, as the name says.
        }
    }

    public static String getUserAgent(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return applicationName + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib";
    }

    /** 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other. */
    public static int inferContentType(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        if (name.endsWith(".mpd")) return 0;
        if (name.endsWith(".m3u8")) return 2;
        if (name.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) return 1;
        return 3;
    }
}
