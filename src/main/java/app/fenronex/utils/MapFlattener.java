package app.fenronex.utils;

import com.facebook.react.bridge.ReadableMap;
import com.garrolia.NameValuePair;

import java.util.List;
import java.util.Map;

public class MapFlattener {

    /**
     * Adds one name-value pair per entry of the map, the value as a string.
     */
    public static void flattenMap(ReadableMap map, List<NameValuePair> pairs) {
        for (Map.Entry<String, Object> entry : map.toHashMap().entrySet()) {
            pairs.add(new NameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
        }
    }
}
