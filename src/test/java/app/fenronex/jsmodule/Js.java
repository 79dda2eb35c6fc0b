/*
 * Gives tests a blocking way to call a React module method through the live
 * ReactApplicationContext. run() is for methods that take no promise. call() passes an anonymous
 * Promise that stores the outcome under a lock. It then alternates running posted work with short
 * sleeps until that outcome appears or the rounds run out.
 */
package app.fenronex.jsmodule;

import app.fenronex.MainApplication;
import app.fenronex.console.Phone;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

/** Calls a module's @ReactMethod as JS would and waits (up to 10 s) for its promise. */
final class Js {

    /** A rejection: code and message as the module gave them. */
    static final class Rejected extends Exception {
        /**
         * Null when the module rejected with only a message or only a Throwable.
         */
        final String code;

        Rejected(String code, String message, Throwable cause) {
            super(message, cause);
            this.code = code;
        }
    }

    static ReactApplicationContext context() {
        // The cast assumes the running application is MainApplication.
        return (ReactApplicationContext) ((MainApplication) RuntimeEnvironment.getApplication())
                .getJsModule().getReactInstanceManager().getCurrentReactContext();
    }

    /** Calls a method that answers nothing, then runs what it posted. */
    static void run(String module, String method, String args) throws Exception {
        context().invoke(module, method, new JSONArray(args), null, null);
        Phone.idle();
    }

    /** The resolved value, or a Rejected. */
    static Object call(String module, String method, String args) throws Exception {
        // One-element arrays let the anonymous Promise store results that the loop below reads;
        // answer doubles as the lock because the promise may settle on another thread.
        final Object[] answer = new Object[1];
        final boolean[] settled = new boolean[1];
        context().invoke(module, method, new JSONArray(args), new Promise() {
            public void resolve(Object value) { settle(value); }
            // Every reject overload funnels into the three-argument one, so each rejection becomes
            // a Rejected that call returns as its answer rather than throws.
            public void reject(String code, String message) { reject(code, message, null); }
            public void reject(String code, Throwable t) { reject(code, String.valueOf(t), t); }
            public void reject(String message) { reject(null, message, null); }
            public void reject(Throwable t) { reject(null, String.valueOf(t), t); }
            public void reject(String code, String message, Throwable t) { settle(new Rejected(code, message, t)); }

            private void settle(Object value) {
                synchronized (answer) {
                    answer[0] = value;
                    settled[0] = true;
                }
            }
        }, null);
        // Each round runs posted work before checking under the lock; 200 rounds of 50 ms make the
        // limit, after which the test fails naming the module and method.
        for (int i = 0; i < 200; i++) {
            Phone.idle();
            synchronized (answer) {
                if (settled[0]) {
                    return answer[0];
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(module + "." + method + " did not settle");
    }
}
