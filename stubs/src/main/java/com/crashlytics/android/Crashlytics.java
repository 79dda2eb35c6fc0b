// Stand-in for Crashlytics: logs reported exceptions with the keys and user id set so far.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.TreeMap;

public class Crashlytics extends Kit {
    private static final Map<String, String> keys = new TreeMap<>();
    private static String userId;

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    public static synchronized void setUserIdentifier(String id) {
        userId = id;
    }

    public static synchronized void logException(Throwable t) {
        Log.w("Crashlytics", "non-fatal for user " + userId + " keys " + keys, t);
    }
}
