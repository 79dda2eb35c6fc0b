package app.fenronex.jsmodule;

import android.app.Application;

import com.facebook.react.j;

/**
 * The app's React Native host.
 */
public abstract class JsModuleHost extends ReactNativeHost {

    protected JsModuleHost(Application application) {
        super(application);
    }

    public j d() {
        return getReactInstanceManager();
    }
}
