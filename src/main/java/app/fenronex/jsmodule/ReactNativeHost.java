package app.fenronex.jsmodule;

import android.app.Application;

import app.fenronex.MainApplication;
import app.fenronex.analytics2.ExceptionCallback;
import app.fenronex.utils.Utils;

import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.io.File;
import java.util.List;
import timber.log.Timber;

/**
 * Holds the application's {@link ReactInstanceManager}, creates it on first use and owns the handler for
 * native module exceptions.
 */
public abstract class ReactNativeHost {

    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;
    private NativeModuleExceptionHandler exceptionHandler;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }

    /**
     * Returns the name of the bundle asset, used when {@link #getJSBundleFile} returns null.
     */
    protected String getBundleAssetName() {
        return "app.bundle";
    }

    /**
     * Returns the absolute path of the downloaded JS bundle when it exists and the bundled
     * version is older than the current one, otherwise null.
     *
     * @see #getBundleAssetName
     */
    protected String getJSBundleFile() {
            try {
                File jsFile = null;
                // The downloaded bundle is used only if it exists and the bundled version is older
                // than the current one. Example: bundled 12 with current 14 gives the file path;
                // bundled 14 with current 14 gives null. Any exception also gives null, which
                // falls back to the asset.
                if ((new File(MainApplication.getInstance().getFilesDir() + "/fenronexApp/app.bundle")).exists() && Utils.getBundledVersion() < Utils.getCurrentVersion()) {
                    jsFile = new File(MainApplication.getInstance().getFilesDir() + "/fenronexApp/app.bundle");
                    return jsFile.getAbsolutePath();
                }
            } catch (Exception e) {
                Timber.v(e, "error in get js bundle");
            }
        return null;
    }

    /**
     * Returns whether dev mode should be enabled. This enables e.g. the dev menu.
     */
    public abstract boolean getUseDeveloperSupport();

    /**
     * A JavaScript module executor factory to use for JavaScript executions. If null, the default
     * will be used.
     */
    protected JavaScriptExecutorFactory getJavaScriptExecutorFactory () {
        return null;
    }

    protected RedBoxHandler getRedBoxHandler() {
        return null;
    }

    /**
     * Returns an instance of {@link ReactInstanceManager} that is ready to be used. If
     * an instance is already available, this will return the same instance as before.
     */
    public ReactInstanceManager getReactInstanceManager() {
        // Built once and reused. hasInstance reports on it without triggering creation.
        if (mReactInstanceManager == null) {
            ReactMarker.logMarker(ReactMarkerConstants.GET_REACT_INSTANCE_MANAGER_START);
            mReactInstanceManager = createReactInstanceManager();
            ReactMarker.logMarker(ReactMarkerConstants.GET_REACT_INSTANCE_MANAGER_END);
        }
        return mReactInstanceManager;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    /**
     * Creates an instance of {@link ReactInstanceManager} using all of the internal settings.
     */
    protected ReactInstanceManager createReactInstanceManager() {
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START);
        ReactInstanceManagerBuilder builder =
                ReactInstanceManager.builder()
                        .setApplication(mApplication)
                        .setJSMainModulePath(getJSMainModuleName())
                        .setUseDeveloperSupport(getUseDeveloperSupport())
                        .setRedBoxHandler(getRedBoxHandler())
                        .setJavaScriptExecutorFactory(getJavaScriptExecutorFactory())
                        .setUIImplementationProvider(createUIImplementationProvider())
                        .setNativeModuleCallExceptionHandler(getExceptionHandler())
                        .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

        for (ReactPackage reactPackage : getPackages()) {
            builder.addPackage(reactPackage);
        }

        String jsBundleFile =  getJSBundleFile();
        // A downloaded bundle file takes precedence over the packaged asset.
        if (jsBundleFile != null) {
            builder.setJSBundleFile(jsBundleFile);
        } else {
            builder.setBundleAssetName(com.facebook.infer.annotation.Assertions.assertNotNull(getBundleAssetName()));
        }

        ReactInstanceManager mReactInstanceManager = builder.build();
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END);
        return mReactInstanceManager;
    }

    public NativeModuleExceptionHandler getExceptionHandler() {
        // One handler per host, created on first use by either the builder or the delegate.
        if(exceptionHandler == null) {
            exceptionHandler = new NativeModuleExceptionHandler();
        }
        return exceptionHandler;
    }

    protected UIImplementationProvider createUIImplementationProvider() {
        return new UIImplementationProvider();
    }

    public void setErrorListener(ExceptionCallback callback) {
        getExceptionHandler().setErrorListener(callback);
    }
}
