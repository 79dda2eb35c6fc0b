// Stand-in for Firebase Remote Config: values come from the JSON file the system property fenronex.remote.config names; no file: the fetch fails.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private JSONObject fetched;
    private JSONObject active = new JSONObject();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Reads the file now; listeners hear of it on the main thread. */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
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

    /** False when nothing new was fetched. */
    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }

    /** "" when the key is missing. */
    public synchronized String getString(String key) {
        return active.isNull(key) ? "" : active.optString(key);
    }

    public synchronized boolean getBoolean(String key) {
        return Arrays.asList("1", "true", "t", "yes", "y", "on").contains(getString(key).toLowerCase());
    }

    /** 0 when the key is missing or not a number. */
    public synchronized double getDouble(String key) {
        return active.optDouble(key, 0);
    }
}
