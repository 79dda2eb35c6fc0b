/*
 * Lets a test start a module call without waiting. call() invokes the method with a JsCall as its
 * promise and returns at once, and the test later reads settled, value and error after driving the
 * work on. The class also supplies a PNG body for servers and a listener that records JS events
 * until stopped.
 */
package app.fenronex.jsmodule;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;

import okio.Buffer;

import org.json.JSONArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** JS's part in tests: calls a @ReactMethod through the bridge and keeps how its promise settled. */
final class JsCall implements Promise {
    Object value;
    String error;
    /**
     * Set once; a second resolve or reject fails the test through the assertion in settle.
     */
    boolean settled;

    static JsCall call(String module, String method, String args) throws Exception {
        JsCall promise = new JsCall();
        Js.context().invoke(module, method, new JSONArray(args), promise, values -> { });
        return promise;
    }

    /** A 40x30 PNG as a server's body. */
    static Buffer png() {
        Buffer body = new Buffer();
        // The bitmap is compressed straight into the Buffer's output stream; PNG is lossless
        // whatever the quality value, so the body decodes back to 40 by 30.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, body.outputStream());
        return body;
    }

    /** Events sent to JS, as "name payload", until stopped. */
    static final class Events implements ReactContext.JSEventListener {
        /**
         * A copy-on-write list, so reading seen while events are still being added cannot throw
         * ConcurrentModificationException.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        Events() {
            ReactContext.addJSEventListener(this);
        }

        public void onEvent(String module, String method, Object[] args) {
            // The first argument is taken as the event name and the second as its payload.
            seen.add(args[0] + " " + args[1]);
        }

        void stop() {
            ReactContext.removeJSEventListener(this);
        }
    }

    private synchronized void settle(Object value, String error) {
        assertFalse("settled twice", settled);
        settled = true;
        this.value = value;
        this.error = error;
    }

    public void resolve(Object value) { settle(value, null); }
    public void reject(String code, String message) { settle(null, message); }
    /**
     * The Throwable-taking rejects keep only its message, which can be null; every reject drops
     * the code.
     */
    public void reject(String code, Throwable t) { settle(null, t.getMessage()); }
    public void reject(String code, String message, Throwable t) { settle(null, message); }
    public void reject(String message) { settle(null, message); }
    public void reject(Throwable t) { settle(null, t.getMessage()); }
}
