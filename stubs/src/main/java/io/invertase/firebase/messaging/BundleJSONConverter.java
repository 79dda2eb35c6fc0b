// Stand-in for react-native-firebase's BundleJSONConverter: a Bundle as JSON.
package io.invertase.firebase.messaging;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleJSONConverter {
    /** Nested bundles become objects, arrays and lists become arrays. */
    public static JSONObject convertToJSON(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            json.put(key, value instanceof Bundle ? convertToJSON((Bundle) value) : JSONObject.wrap(value));
        }
        return json;
    }
}
