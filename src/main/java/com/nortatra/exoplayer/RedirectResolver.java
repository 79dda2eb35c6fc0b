/*
 * Finds where a URL redirects to by reading its Location header on a background thread, and
 * reports the result through a Listener. fetchRedirect opens an HttpURLConnection with redirect
 * following off, so the header is read from the first response; an empty header or an IOException
 * goes to onRedirectError. The connection field is shared with cancel(), which disconnects it on a
 * separate thread. release() cancels and then nulls the listener so that a late result is dropped.
 * Listener calls arrive on the worker thread.
 */
package com.nortatra.exoplayer;

import android.text.TextUtils;

import com.nortatra.prefs.AppLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class RedirectResolver {

    public void cancel() {
        if (connection != null) {
            // Disconnect runs on a new thread so the caller does not wait on connection teardown.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        AppLogger.logException("ExoPlayer", "Error in cancelling", e);
                    }
                }
            }).start();
        }
    }

    /**
     * This evaluates to "Listener", the nested interface's simple name.
     */
    private static final String TAG = Listener.class.getSimpleName();

    public interface Listener {
        public void onRedirectFound(String url);
        public void onRedirectError(String error);
    }

    private String url;
    private Listener listener;
    HttpURLConnection connection;

    public RedirectResolver(String url, Listener listener) {
        // Throws IllegalArgumentException, with the same message, for a null or empty url and also
        // for a null listener.
        if(TextUtils.isEmpty(url) || listener == null) {
            throw new IllegalArgumentException("input url cannot be empty");
        }
        this.url = url;
        this.listener = listener;
    }

    // Reads the Location header without following the redirect.
    public void fetchRedirect() {
        // Each call starts a new thread and overwrites the shared connection field.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                URL url1;
                try {
                    url1 = new URL(url);
                    connection = (HttpURLConnection) url1.openConnection();
                    connection.setInstanceFollowRedirects(false);
                    // getHeaderField connects and sends the request if the connection is not yet
                    // open.
                    String getLocation = connection.getHeaderField("Location");
                    // Listener is null after release, so the result is dropped. It is read once, so
                    // a release from now on can't null it between the check and the call.
                    Listener listener = RedirectResolver.this.listener;
                    if(listener == null) {
                        return;
                    }
                    if(TextUtils.isEmpty(getLocation)) {
                        listener.onRedirectError("Header does not contain redirect url");
                        return;
                    }
                    listener.onRedirectFound(getLocation);
                } catch (IOException e) {
                    AppLogger.logMessage(TAG, e.getMessage());
                    Listener listener = RedirectResolver.this.listener;
                    if (listener != null) {
                        listener.onRedirectError("Exception while fetching the redirect url");
                    }
                } finally {
                    // Disconnects here as well, whether or not cancel() already did.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "FetchUrlFromRedirectUrlTask#");
        t.start();
    }

    public void release() {
        cancel();
        // Runs after cancel(), so a fetch still in flight reports nothing unless it has already
        // read the listener.
        listener = null;
    }
}
