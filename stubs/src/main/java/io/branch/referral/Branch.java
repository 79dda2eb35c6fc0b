// Stand-in for Branch (no server): short links are kept on the device; a link it made gives back its parameters when a session is opened with it, any other link gives no click.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Identity, completed actions, session resets and closes go no further than a log line or this
 * object's memory, unlike Branch, which reports them to its servers.
 */
public class Branch {
    private static final String TAG = "Branch";
    private static final String LINK_PREFIX = "https://alpha.example/";
    private static final String FIRST_PARAMS = "first_params";
    private static final String LINK_USED = "branch_used";
    private static Branch instance;

    private final SharedPreferences store;
    private String key;
    private String identity;

    private Branch(Context context) {
        store = context.getApplicationContext().getSharedPreferences("branch_links", Context.MODE_PRIVATE);
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    /** Hears what became of a share; nothing here listens. */
    public interface BranchLinkShareListener {
    }

    /** Null until one of the other getters made the instance. */
    public static synchronized Branch getInstance() {
        return instance;
    }

    public static synchronized Branch getInstance(Context context) {
        if (instance == null) instance = new Branch(context);
        return instance;
    }

    public static synchronized Branch getInstance(Context context, String branchKey) {
        Branch branch = getInstance(context);
        if (branchKey != null) branch.key = branchKey;
        return branch;
    }

    /**
     * Only returns the instance, unlike Branch, where this call also starts sessions on its own
     * through the activity lifecycle.
     */
    public static Branch getAutoInstance(Context context, String branchKey) {
        return getInstance(context, branchKey);
    }

    /**
     * This and the next two calls only log; the settings they name change nothing here.
     */
    public static void setPlayStoreReferrerCheckTimeout(long delayMs) {
        Log.i(TAG, "referrer check timeout " + delayMs + " ms");
    }

    public static void disableDeviceIDFetch(Boolean disable) {
        Log.i(TAG, "device id fetch disabled: " + disable);
    }

    public void enableFacebookAppLinkCheck() {
        Log.i(TAG, "app link check enabled");
    }

    /** The listener hears on the main thread: the link's parameters if this device made it, else no click. */
    public boolean initSession(final BranchReferralInitListener listener, Uri data, Activity activity) {
        // An activity's intent opens its link once: it is marked used, and a used intent gives no click.
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent != null && intent.getBooleanExtra(LINK_USED, false)) data = null;
        else if (intent != null && data != null) intent.putExtra(LINK_USED, true);
        BranchError error = null;
        JSONObject params = new JSONObject();
        if (TextUtils.isEmpty(key)) {
            error = new BranchError("this app gave Branch no key", BranchError.ERR_BRANCH_KEY_INVALID);
        } else {
            params = sessionParams(data);
        }
        Log.i(TAG, "session for " + data + ": " + params + (error == null ? "" : " error " + error.getMessage()));
        final JSONObject result = params;
        final BranchError failure = error;
        post(() -> listener.onInitFinished(result, failure));
        return true;
    }

    private synchronized JSONObject sessionParams(Uri data) {
        try {
            return storedParams(data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject storedParams(Uri data) throws JSONException {
        String link = data == null ? null : data.buildUpon().clearQuery().fragment(null).build().toString();
        String stored = link == null ? null : store.getString(link, null);
        JSONObject params = stored == null ? new JSONObject() : new JSONObject(stored);
        boolean first = !store.contains(FIRST_PARAMS);
        params.put("+clicked_branch_link", stored != null);
        params.put("+is_first_session", first);
        if (stored != null) {
            params.put("~referring_link", link);
            params.put("+click_timestamp", System.currentTimeMillis() / 1000);
        }
        if (first) store.edit().putString(FIRST_PARAMS, params.toString()).apply();
        return params;
    }

    /** The parameters of the install's first session; empty before it. */
    public synchronized JSONObject getFirstReferringParams() {
        try {
            return new JSONObject(store.getString(FIRST_PARAMS, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Makes a short link carrying params; the listener hears on the main thread. */
    public void createShortLink(JSONObject params, final BranchLinkCreateListener listener) {
        if (TextUtils.isEmpty(key)) {
            post(() -> listener.onLinkCreate(null, new BranchError("this app gave Branch no key", BranchError.ERR_BRANCH_KEY_INVALID)));
            return;
        }
        final String url = LINK_PREFIX + UUID.randomUUID().toString().replace("-", "").substring(0, 11);
        store.edit().putString(url, params.toString()).apply();
        Log.i(TAG, "short link " + url + " for " + params);
        post(() -> listener.onLinkCreate(url, null));
    }

    public synchronized void setIdentity(String userIdentity) {
        identity = userIdentity;
        Log.i(TAG, "identity " + userIdentity);
    }

    public void resetUserSession() {
        Log.i(TAG, "user session reset");
    }

    public void closeSession() {
        Log.i(TAG, "session closed");
    }

    public synchronized void logout() {
        identity = null;
        Log.i(TAG, "logged out");
    }

    public void userCompletedAction(String action) {
        userCompletedAction(action, null);
    }

    public synchronized void userCompletedAction(String action, JSONObject metadata) {
        Log.i(TAG, "action " + action + " by " + identity + " metadata " + metadata);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
