/*
 * Reports whether the app was built debuggable by testing the FLAG_DEBUGGABLE bit in its
 * application flags.
 */
package com.garrolia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebugUtils {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
