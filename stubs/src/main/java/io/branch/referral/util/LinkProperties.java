// Stand-in for Branch's LinkProperties: a link's analytics tags and control parameters.
package io.branch.referral.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LinkProperties {
    private final Map<String, String> values = new HashMap<>();

    public LinkProperties setChannel(String channel) {
        values.put("~channel", channel);
        return this;
    }

    public LinkProperties setFeature(String feature) {
        values.put("~feature", feature);
        return this;
    }

    public LinkProperties setCampaign(String campaign) {
        values.put("~campaign", campaign);
        return this;
    }

    /** e.g. $deeplink_path */
    public LinkProperties addControlParameter(String key, String value) {
        values.put(key, value);
        return this;
    }

    /** Puts these properties into a link's parameters. */
    public void addTo(JSONObject params) throws JSONException {
        for (Map.Entry<String, String> e : values.entrySet()) params.put(e.getKey(), e.getValue());
    }
}
