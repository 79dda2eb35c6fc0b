package app.fenronex.deeplink.util;

import android.os.Bundle;

import com.nortatra.prefs.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Branch key, deep-link data for JS, and the saved referral link and its metadata.
 */
public class BranchPrefs {

    public static String getBranchKey() {
        return "YOUR_BRANCH_KEY";
    }

    /**
     * The bundle's entries as a JSON object string.
     */
    public static String extractData(Bundle bundle) {
        JSONObject data = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                data.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                // a key JSON can't hold is left out
            }
        }
        return data.toString();
    }

    public String getReferringLink() {
        return PreferenceStore.getBhelPrefs().getString("referring_link", null);
    }

    public String getDeeplinkMetaData() {
        return PreferenceStore.getBhelPrefs().getString("deeplink_meta_data", null);
    }
}
