/*
 * Saves the user's name from a JavaScript map into PreferenceStore. It can also forward the whole
 * map to Leanplum as user attributes and request a content refresh.
 */
package app.fenronex.jsmodule;

import com.nortatra.prefs.PreferenceStore;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.leanplum.Leanplum;

public class UserInfoModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "UserInfoModule";
    private static final String TAG = "UserInfoModule";

    public UserInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void updateUserInfo(ReadableMap map, boolean sendToLeanplum, boolean shouldUpdate) {
        // Only the "name" key is stored locally, and only when present; the other keys reach
        // Leanplum alone.
        if (map.hasKey("name")) {
            PreferenceStore.getInstance().putString("user_name", map.getString("name"));
        }
        if (sendToLeanplum) {
            Leanplum.setUserAttributes(map.toHashMap());
            if (shouldUpdate) {
                // shouldUpdate matters only when sendToLeanplum is true. This refresh has no
                // callback, so unlike LeanPlumModule.forceContentUpdate it emits no "ab_updated"
                // event.
                Leanplum.forceContentUpdate();
            }
        }
    }
}
