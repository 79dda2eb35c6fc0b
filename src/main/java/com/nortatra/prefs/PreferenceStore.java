/*
 * Wraps named SharedPreferences files and keeps one wrapper per name in a static cache.
 * getInstance(name, application) returns the cached wrapper, or builds one from the application
 * context when the name is absent or its entry lacks preferences. The overloads without a name use
 * the "bhel" store of MainApplication's instance. Each wrapper holds one Editor made at creation,
 * every put applies at once, and reads and writes are synchronized on the wrapper.
 */
package com.nortatra.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.fenronex.MainApplication;

import java.util.HashMap;

public class PreferenceStore {

    private static final HashMap<String, PreferenceStore> cache = new HashMap<>();
    private SharedPreferences preferences;
    private SharedPreferences defaultPreferences;
    private SharedPreferences.Editor editor;
    public static String themeDataName = "appthemedata";

    private static PreferenceStore create(Context context, String name) {
        PreferenceStore preference = null;
        if (context != null) {
            preference = new PreferenceStore();
            // MODE_PRIVATE keeps the file to this app; the flags are combined with OR.
            preference.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            preference.editor = preference.preferences.edit();
            // Entries enter the cache only here, and a second create for the same name replaces
            // the earlier entry.
            cache.put(name, preference);

            preference.defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        return preference;
    }

    public static PreferenceStore getInstance(Application application) {
        return getInstance("bhel", application);
    }

    /**
     * Synchronized on the class, so two threads asking for the same new name share one create and
     * get one instance.
     */
    public static synchronized PreferenceStore getInstance(String name, Application application){
        PreferenceStore preference;
        if (cache.containsKey(name)) {
            preference = cache.get(name);
            // A cached entry without preferences is rebuilt, and the new wrapper replaces it in
            // the cache.
            if (preference == null || preference.preferences == null) {
                Context context = application.getApplicationContext();
                // Returns null rather than throwing when the application has no context, so
                // callers must check.
                if(context == null){
                    return null;
                }
                preference = create(application.getApplicationContext(), name);
            }
        } else {
            Context context = application.getApplicationContext();
            if(context == null){
                return null;
            }
            preference = create(application.getApplicationContext(), name);
        }
        return preference;
    }

    private PreferenceStore() {
    }

    /**
     * The "bhel" store of the running application.
     */
    public static PreferenceStore getInstance() {
        return getInstance(MainApplication.getInstance());
    }

    public static PreferenceStore getBhelPrefs() {
        return getInstance(MainApplication.getInstance());
    }

    public synchronized void putString(String key, String value) {
        editor.putString(key, value);
        // apply() updates memory at once and writes to disk asynchronously, so later gets see the
        // value right away.
        editor.apply();
    }

    public synchronized void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public synchronized void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * The primitive result is autoboxed, so the returned Boolean is not null.
     */
    public synchronized Boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public synchronized String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
}
