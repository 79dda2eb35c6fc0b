// Stand-in for React Native's ReactInstanceManagerBuilder.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.f;
import com.facebook.react.uimanager.ah;

import java.util.ArrayList;
import java.util.List;

public class k {
    private Application application;
    private final List<n> packages = new ArrayList<>();
    private NativeModuleCallExceptionHandler exceptionHandler;
    private String sourceUrl;
    private boolean useDeveloperSupport;

    k() {
    }

    public k a(Application application) {
        this.application = application;
        return this;
    }

    /** setJSMainModulePath: only a packager would use it. */
    public k c(String jsMainModulePath) {
        return this;
    }

    public k a(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    /** setRedBoxHandler, setJavaScriptExecutorFactory, setUIImplementationProvider, setInitialLifecycleState:
     * no JS engine or red box runs here. */
    public k a(f redBoxHandler) {
        return this;
    }

    public k a(JavaScriptExecutorFactory factory) {
        return this;
    }

    public k a(ah uiImplementationProvider) {
        return this;
    }

    public k a(LifecycleState initialLifecycleState) {
        return this;
    }

    public k a(NativeModuleCallExceptionHandler handler) {
        this.exceptionHandler = handler;
        return this;
    }

    public k a(n reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    /** setJSBundleFile */
    public k b(String jsBundleFile) {
        this.sourceUrl = jsBundleFile;
        return this;
    }

    /** setBundleAssetName */
    public k a(String bundleAssetName) {
        this.sourceUrl = "assets://" + bundleAssetName;
        return this;
    }

    public j a() {
        if (application == null) {
            throw new IllegalStateException("the builder has no application");
        }
        if (sourceUrl == null && !useDeveloperSupport) {
            throw new IllegalStateException("the builder has no bundle, and there is no dev server here");
        }
        return new j(application, new ArrayList<>(packages), exceptionHandler, sourceUrl);
    }
}
