/*
 * Static helpers used around HTTP requests. attach fills a request from its HttpConfig before it
 * runs, and relies on find so a default header never overrides one the request already has in any
 * letter case; serialize logs the result and clears the response afterwards. hash turns a string
 * into a lowercase hexadecimal MD5 key, and addHeader edits a header list in place through find.
 * toBytes and fromBytes turn a Bundle into Parcel bytes and back, and the thread factory and
 * rejection handler set up executor pools.
 */
package com.garrolia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcel;

import com.garrolia.HttpConfig;
import com.garrolia.HttpEngine;
import com.garrolia.NameValuePair;
import com.garrolia.cache.Listener;
import com.garrolia.log.Logger;
import com.garrolia.request.Request2;
import com.garrolia.response.Response2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Static helpers of the library: bundle bytes, request ids, header lists, threads and network.
 */
public final class HttpUtils {

    /**
     * Strict mode is on exactly when the app is debuggable.
     */
    public static boolean isStrictMode(Context context) {
        return DebugUtils.isDebuggable(context);
    }

    /** Adds the config's default headers the request lacks, and its services as pre-hooks. */
    public static void attach(Request2<?> request, HttpConfig config) {
        for (NameValuePair header : config.getHeaderProvider().getHeaders()) {
            // A header the request already has wins, and names are compared ignoring case, so a
            // request's "accept" keeps out a default "Accept".
            if (find(request.getHeaders(), header.getName()) == null) {
                request.addHeader(header.getName(), header.getValue());
            }
        }
        for (Map.Entry<String, Listener> service : config.getServiceProvider().getServices().entrySet()) {
            // A service whose key matches an existing pre-hook replaces that hook.
            request.getPreHooks().put(service.getKey(), service.getValue());
        }
    }

    /** Runs after delivery: logs the outcome and releases the response. */
    public static void serialize(Request2<?> request, Response2 response) {
        Logger.debug("Delivered " + request + (response == null ? " without response" : " status " + response.getStatusCode()));
        if (response != null) {
            response.clear();
        }
    }

    public static String hash(String text) {
        try {
            // The 16-byte digest gives 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x writes two digits per byte, so 0x0a becomes "0a" and the byte -1 becomes
                // "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first pair with that name, ignoring case, or null. */
    public static NameValuePair find(List<NameValuePair> pairs, String name) {
        if (pairs != null) {
            for (NameValuePair pair : pairs) {
                if (pair.getName().equalsIgnoreCase(name)) {
                    return pair;
                }
            }
        }
        return null;
    }

    public static void addHeader(List<NameValuePair> headers, String name, String value) {
        // Only the first case-insensitive match is changed, and later duplicates stay as they
        // were.
        NameValuePair pair = find(headers, name);
        if (pair != null) {
            pair.setValue(value);
        } else {
            headers.add(new NameValuePair(name, value));
        }
    }

    /** The active network's ConnectivityManager type, or -1 when not connected. */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) HttpEngine.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager, no active network and a network that is not connected all give -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }

    /** Drops a task the pool cannot take (after shutdown) with a warning. */
    public static RejectedExecutionHandler rejectionHandler() {
        return new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                // The task is only logged and never run.
                Logger.warnFormat("Task rejected: " + runnable);
            }
        };
    }

    public static byte[] toBytes(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.marshall();
        } finally {
            // The parcel goes back to the pool even when writing fails, so it must not be used
            // after this.
            parcel.recycle();
        }
    }

    public static Bundle fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end, so it is rewound before reading.
            parcel.setDataPosition(0);
            // The bundle uses this class loader to rebuild its values.
            return parcel.readBundle(HttpUtils.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
