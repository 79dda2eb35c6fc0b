// Stand-in for ExoPlayer's Util (real name; w is its obfuscated name and extends it).
package com.google.android.exoplayer2.util;

import java.io.Closeable;
import java.io.IOException;

public class Util {
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Ignored, as the name says.
        }
    }
}
