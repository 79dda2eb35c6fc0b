// Stand-in for react-native-firebase's Utils (obfuscated name; one type with c_2): sends events to JS.
package io.invertase.firebase;

import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class c extends c_2 {
    /** sendEvent */
    public static void a(ReactContext context, String eventName, Object body) {
        if (context == null) {
            Log.w("RNFirebase", "no context for event " + eventName);
            return;
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, body);
    }
}
