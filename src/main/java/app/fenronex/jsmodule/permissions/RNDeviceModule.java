package app.fenronex.jsmodule.permissions;

import app.fenronex.utils.LocaleHelper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Asks the user to let the app ignore battery optimisation; the answer comes back to
 * AppReactDelegate as request code 8001.
 */
public class RNDeviceModule extends ReactContextBaseJavaModule {

    public RNDeviceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void requestIgnoreBatteryOptimization() {
        new LocaleHelper().requestIgnoreBatteryOptimization(getCurrentActivity());
    }

    @Override
    public String getName() {
        return "RNDeviceModule";
    }
}
