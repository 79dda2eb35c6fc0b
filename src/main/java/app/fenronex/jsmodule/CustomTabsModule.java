/*
 * React Native module exposed to JS. openURL needs a current activity, hands the URL to
 * CustomTabsLauncher with a default-styled intent, and then settles the promise.
 */
package app.fenronex.jsmodule;

import android.app.Activity;
import android.support.customtabs.CustomTabsIntent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.garralia.customtabs.chrome.helper.CustomTabsLauncher;

/**
 * Opens a URL in a Chrome Custom Tab, or in the default browser when no Chrome package supports
 * Custom Tabs.
 */
public class CustomTabsModule extends ReactContextBaseJavaModule {

    public CustomTabsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void openURL(String url, Promise promise) {
        Activity activity = getCurrentActivity();
        // With no activity attached, the promise is rejected with code "error".
        if (activity == null) {
            promise.reject("error", "no activity");
            return;
        }
        CustomTabsLauncher.launch(activity, new CustomTabsIntent.Builder().build(), url);
        // Resolves right after launching. It doesn't wait for the page to load or the tab to
        // close.
        promise.resolve(true);
    }

    @Override
    public String getName() {
        // JS finds the module under this name in NativeModules.
        return "CustomTabsModule";
    }
}
