// Stand-in for android-job's PersistableBundleCompat: a job's extras (string and int values).
package com.evernote.android.job.util.support;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This stub stores only strings and ints, while the library class also takes longs, doubles,
 * booleans and nested bundles.
 */
public class PersistableBundleCompat {

    private final Map<String, Object> values = new HashMap<>();

    public PersistableBundleCompat() {
    }

    public PersistableBundleCompat(PersistableBundleCompat bundle) {
        values.putAll(bundle.values);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
