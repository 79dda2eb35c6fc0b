// Stand-in for SoLoader (loads a React Native app's native libraries).
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    /** Nothing runs natively here, so there is nothing to load. */
    public static void init(Context context, boolean nativeExopackage) {
    }
}
