// Stand-in for React Native's ReactInstanceManager: builds one bridge context with every package's modules (no JS engine).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.DevSupportManager;
import com.facebook.react.modules.core.b_2;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class j {
    private final Application application;
    private final List<n> packages;
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private final String sourceUrl;
    private final DevSupportManager devSupportManager = new DevSupportManager();
    private ReactApplicationContext context;
    private Activity currentActivity;
    private b_2 backHandler;
    private boolean resumed;

    j(Application application, List<n> packages, NativeModuleCallExceptionHandler exceptionHandler, String sourceUrl) {
        this.application = application;
        this.packages = packages;
        this.exceptionHandler = exceptionHandler;
        this.sourceUrl = sourceUrl;
    }

    public static k a() {
        return new k();
    }

    /** createReactContextInBackground: here synchronous and done once. */
    public void c() {
        if (context != null) {
            return;
        }
        ReactApplicationContext ctx = new ReactApplicationContext(application);
        ctx.setNativeModuleCallExceptionHandler(exceptionHandler);
        List<NativeModule> modules = new ArrayList<>();
        List<ViewManager> viewManagers = new ArrayList<>();
        for (n reactPackage : packages) {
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

    /** getCurrentReactContext: null until c() has run. */
    public ReactApplicationContext j() {
        return context;
    }

    /** The bundle the builder was given: a file path or assets://name. */
    public String getSourceUrl() {
        return sourceUrl;
    }

    /** onHostResume */
    public void a(Activity activity, b_2 defaultBackButtonImpl) {
        currentActivity = activity;
        backHandler = defaultBackButtonImpl;
        if (context != null && !resumed) {
            context.onHostResume(activity);
        }
        resumed = true;
    }

    /** onHostPause */
    public void a(Activity activity) {
        backHandler = null;
        if (context != null && resumed) {
            context.onHostPause();
        }
        resumed = false;
    }

    /** onHostDestroy */
    public void c(Activity activity) {
        if (activity != currentActivity) {
            return;
        }
        if (resumed) {
            a(activity);
        }
        if (context != null) {
            context.onHostDestroy();
        }
        currentActivity = null;
    }

    /** onActivityResult: the app registers no ActivityEventListener, so nothing listens. */
    public void a(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** onNewIntent: the app emits its own events for new intents. */
    public void a(Intent intent) {
    }

    /** onBackPressed: no JS handles back here, so the default handler runs. */
    public void e() {
        if (backHandler != null) {
            backHandler.invokeDefaultOnBackPressed();
        }
    }

    /** showDevOptionsDialog: there is no dev menu without a packager. */
    public void h() {
    }

    /** getDevSupportManager */
    public DevSupportManager b() {
        return devSupportManager;
    }
}
