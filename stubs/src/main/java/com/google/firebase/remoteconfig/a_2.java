// Stand-in for Firebase Remote Config (obfuscated name): values come from the JSON file the system property fenronex.remote.config names; no file: the fetch fails.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.f;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class a_2 {
    private static a_2 instance;
    private JSONObject fetched;
    private JSONObject active = new JSONObject();
    private b_2 settings;

    /** getInstance */
    public static synchronized a_2 a() {
        if (instance == null) instance = new a_2();
        return instance;
    }

    /** setConfigSettings */
    public synchronized void a(b_2 settings) {
        this.settings = settings;
    }

    /** fetch(cacheExpirationSeconds): reads the file now; listeners hear of it on the main thread. */
    public synchronized f<Void> a(long cacheExpirationSeconds) {
        String path = System.getProperty("fenronex.remote.config");
        try {
            if (path == null) throw new IOException("no remote config file (system property fenronex.remote.config)");
            fetched = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Log.i("RemoteConfig", "fetched " + fetched);
            return new Task<>(null, null);
        } catch (Exception e) {
            Log.w("RemoteConfig", "fetch failed: " + e);
            return new Task<>(null, e);
        }
    }

    /** activateFetched: false when nothing new was fetched. */
    public synchronized boolean b() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }

    /** getString: "" when the key is missing. */
    public synchronized String a(String key) {
        return active.isNull(key) ? "" : active.optString(key);
    }

    /** getBoolean */
    public synchronized boolean b(String key) {
        return Arrays.asList("1", "true", "t", "yes", "y", "on").contains(a(key).toLowerCase());
    }

    /** getDouble: 0 when the key is missing or not a number. */
    public synchronized double c(String key) {
        return active.optDouble(key, 0);
    }
}
