package app.fenronex.jsmodule;

import android.app.Application;

/**
 * The app's React Native host.
 */
public abstract class JsModuleHost extends ReactNativeHost {

    protected JsModuleHost(Application application) {
        super(application);
    }
}
