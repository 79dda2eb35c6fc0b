// Stand-in for React Native's ReactInstanceManager: builds one bridge context with every package's modules (no JS engine).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private final String sourceUrl;
    private final DevSupportManager devSupportManager = new DevSupportManager();
    private ReactApplicationContext context;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backHandler;
    private boolean resumed;

    ReactInstanceManager(Application application, List<ReactPackage> packages, NativeModuleCallExceptionHandler exceptionHandler, String sourceUrl) {
        this.application = application;
        this.packages = packages;
        this.exceptionHandler = exceptionHandler;
        this.sourceUrl = sourceUrl;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** Here synchronous and done once. */
    public void createReactContextInBackground() {
        // A second call just returns in this stub, while React Native asserts that this is only
        // called for the first context.
        if (context != null) {
            return;
        }
        ReactApplicationContext ctx = new ReactApplicationContext(application);
        ctx.setNativeModuleCallExceptionHandler(exceptionHandler);
        List<NativeModule> modules = new ArrayList<>();
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(ctx));
            viewManagers.addAll(reactPackage.createViewManagers(ctx));
        }
        modules.add(new UIManagerModule(ctx, viewManagers));
        ctx.initializeWithModules(modules);
        context = ctx;
        if (resumed) {
            ctx.onHostResume(currentActivity);
        }
    }

    /** Null until createReactContextInBackground() has run. */
    public ReactApplicationContext getCurrentReactContext() {
        return context;
    }

    /** The bundle the builder was given: a file path or assets://name. */
    public String getSourceUrl() {
        return sourceUrl;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backHandler = defaultBackButtonImpl;
        if (context != null && !resumed) {
            context.onHostResume(activity);
        }
        resumed = true;
    }

    public void onHostPause(Activity activity) {
        // The activity argument is not checked here, while React Native asserts that it is the
        // current activity.
        backHandler = null;
        if (context != null && resumed) {
            context.onHostPause();
        }
        resumed = false;
    }

    public void onHostDestroy(Activity activity) {
        if (activity != currentActivity) {
            return;
        }
        if (resumed) {
            onHostPause(activity);
        }
        if (context != null) {
            context.onHostDestroy();
        }
        currentActivity = null;
    }

    /** The app registers no ActivityEventListener, so nothing listens. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** The app emits its own events for new intents. */
    public void onNewIntent(Intent intent) {
    }

    /** No JS handles back here, so the default handler runs. */
    public void onBackPressed() {
        if (backHandler != null) {
            backHandler.invokeDefaultOnBackPressed();
        }
    }

    /** There is no dev menu without a packager. */
    public void showDevOptionsDialog() {
    }

    public DevSupportManager getDevSupportManager() {
        return devSupportManager;
    }
}
