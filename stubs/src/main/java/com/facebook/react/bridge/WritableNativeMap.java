// Stand-in for React Native's WritableNativeMap: here a plain Java map of bridge values (null, Boolean, Double, String, map, array).
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    void put(String key, Object value) {
        values.put(key, Arguments.toBridgeValue(value));
    }

    private Object get(String name) {
        if (!values.containsKey(name)) {
            // A missing key throws IllegalArgumentException here, where React Native throws
            // NoSuchKeyException.
            throw new IllegalArgumentException("No such key: " + name);
        }
        return values.get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Double) get(name)).intValue();
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) get(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            map.put(entry.getKey(), Arguments.toPlainValue(entry.getValue()));
        }
        return map;
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        // React Native rejects a map that is not a native one; here any WritableMap is kept by
        // reference.
        put(key, value);
    }

    /** The map as JSON, as JS would see it. */
    @Override
    public String toString() {
        return new JSONObject(toHashMap()).toString();
    }
}
