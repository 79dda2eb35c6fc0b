// Stand-in for Leanplum (no server): keeps user id and attributes, logs events, and calls back variable handlers.
package com.leanplum;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.leanplum.callbacks.VariablesChangedCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Nothing reaches a server: variables keep their defaults, start only posts each added handler to
 * the main looper, and track, user ids and attributes are only kept or logged, unlike Leanplum,
 * which syncs them with its servers.
 */
public class Leanplum {
    private static final String TAG = "Leanplum";
    private static final List<VariablesChangedCallback> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, Object> userAttributes = new HashMap<>();
    private static String userId;

    public static void setApplicationContext(Context context) {
        Log.i(TAG, "context " + context.getPackageName());
    }

    /**
     * The access key is ignored.
     */
    public static void setAppIdForProductionMode(String appId, String accessKey) {
        Log.i(TAG, "app id " + appId);
    }

    /** Starts with the defined variables at their defaults, then tells the handlers. */
    public static void start(Context context) {
        synchronized (Var.defined) {
            Log.i(TAG, "started with variables " + Var.defined);
        }
        for (VariablesChangedCallback handler : handlers) post(handler);
    }

    public static void addVariablesChangedHandler(VariablesChangedCallback handler) {
        handlers.add(handler);
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
        Log.i(TAG, "user id " + id);
    }

    public static synchronized void setUserAttributes(Map<String, ?> attributes) {
        userAttributes.putAll(attributes);
        Log.i(TAG, "user " + userId + " attributes " + userAttributes);
    }

    public static synchronized void setUserAttributes(String id, Map<String, ?> attributes) {
        if (id != null) userId = id;
        setUserAttributes(attributes);
    }

    public static void track(String event, Map<String, ?> params) {
        Log.i(TAG, "track " + event + " " + params);
    }

    public static void forceContentUpdate() {
        forceContentUpdate(null);
    }

    /** No server holds newer content, so the update ends at once and the callback runs. */
    public static void forceContentUpdate(VariablesChangedCallback callback) {
        Log.i(TAG, "content update");
        if (callback != null) post(callback);
    }

    private static void post(final VariablesChangedCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::variablesChanged);
    }
}
