// Stand-in for React Native's Arguments (bridge maps and arrays from Java values and, here, from JSON).
package com.facebook.react.bridge;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.List;

/**
 * Unlike React Native's Arguments, this class also turns org.json values into bridge maps and
 * arrays, through fromJSON and toBridgeValue.
 */
public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        return makeNativeMap(bundle);
    }

    public static WritableNativeMap makeNativeMap(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }

    public static WritableNativeArray makeNativeArray(List<?> objects) {
        WritableNativeArray array = new WritableNativeArray();
        if (objects != null) {
            for (Object value : objects) {
                array.add(value);
            }
        }
        return array;
    }

    /**
     * A JS value given as JSON (org.json types) as the bridge hands it to a parameter of the given type:
     * numbers to int/double/float, objects to ReadableMap, arrays to ReadableArray; null stays null.
     */
    public static Object fromJSON(Object json, Class<?> type) {
        Object value = toBridgeValue(json);
        if (value == null) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        } else if (type == boolean.class) {
            return (Boolean) value;
        } else if (type == double.class) {
            return (Double) value;
        }
        return type.cast(value);
    }

    static Object toBridgeValue(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (value instanceof Number) {
            // Every number becomes a double, as JS numbers are; fromJSON then narrows, so JSON 2.7
            // for an int parameter gives 2.
            return ((Number) value).doubleValue();
        } else if (value instanceof Boolean || value instanceof String
                || value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        } else if (value instanceof CharSequence || value instanceof Character) {
            return value.toString();
        } else if (value instanceof Bundle) {
            return makeNativeMap((Bundle) value);
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            WritableNativeMap map = new WritableNativeMap();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.opt(key));
            }
            return map;
        }
        WritableNativeArray array = new WritableNativeArray();
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                array.add(((JSONArray) value).opt(i));
            }
        } else if (value instanceof Iterable) {
            for (Object item : (Iterable<?>) value) {
                array.add(item);
            }
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                array.add(Array.get(value, i));
            }
        } else {
            throw new IllegalArgumentException("Could not convert " + value.getClass());
        }
        return array;
    }

    /**
     * Not in React Native's Arguments: gives a native map or array back as HashMap or ArrayList,
     * other values unchanged.
     */
    static Object toPlainValue(Object value) {
        if (value instanceof WritableNativeMap) {
            return ((WritableNativeMap) value).toHashMap();
        } else if (value instanceof WritableNativeArray) {
            return ((WritableNativeArray) value).toArrayList();
        }
        return value;
    }
}
