/*
 * Bridges JavaScript logging onto the app's tree Logger. Each level method passes the caller's tag
 * and message straight through at the matching level. getConstants exposes the current debug flag
 * to JS under "debug_mode_on". enableLogging writes a preference under that same key.
 */
package app.fenronex.jsmodule;

import app.logging.util.DebugFlags;
import com.nortatra.prefs.PreferenceStore;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import logging.tree.Logger;

import java.util.HashMap;
import java.util.Map;

public class LoggerModule extends ReactContextBaseJavaModule {
    private static final String TAG = "LoggerModule";

    public LoggerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // React Native reads module constants when the module is set up, so JS sees the flag's
        // value at that moment rather than later changes.
        constants.put("debug_mode_on", DebugFlags.isDebug());
        return constants;
    }

    @ReactMethod
    public void v(String tag, String msg) {
        Logger.tag(tag).v(msg);
    }

    @ReactMethod
    public void i(String tag, String msg) {
        Logger.tag(tag).i(msg);
    }

    @ReactMethod
    public void d(String tag, String msg) {
        Logger.tag(tag).d(msg);
    }

    @ReactMethod
    public void w(String tag, String msg) {
        Logger.tag(tag).w(msg);
    }

    @ReactMethod
    public void e(String tag, String msg) {
        Logger.tag(tag).e(msg);
    }

    @ReactMethod
    public void wtf(String tag, String msg) {
        Logger.tag(tag).wtf(msg);
    }


    @ReactMethod
    public void enableLogging(boolean enable) {
        // Only the preference is written here; the constant already exported to JS is not
        // refreshed by this call.
        PreferenceStore.getInstance().putBoolean("debug_mode_on", enable);
    }


    @Override
    public String getName() {
        return TAG;
    }
}
