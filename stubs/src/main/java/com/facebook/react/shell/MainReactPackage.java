// Stand-in for React Native's MainReactPackage (the shell package; its Fresco module initialises Fresco; its web view).
package com.facebook.react.shell;

import android.webkit.WebView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class MainReactPackage implements ReactPackage {
    private final MainPackageConfig config;

    public MainReactPackage(MainPackageConfig config) {
        this.config = config;
    }

    /** The shell's JS-only modules have no Java caller here; what remains is Fresco's start with the config. */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        if (!com.facebook.drawee.backends.pipeline.Fresco.hasBeenInitialized()) {
            com.facebook.drawee.backends.pipeline.Fresco.initialize(reactContext, config == null ? null : config.frescoConfig);
        }
        return new ArrayList<>();
    }

    /** The shell's web view ("RCTWebView"), which JS renders web content with. */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new SimpleViewManager<WebView>() {
            @Override
            public String getName() {
                return "RCTWebView";
            }

            @Override
            protected WebView createViewInstance(ThemedReactContext context) {
                return new WebView(context);
            }
        });
        return managers;
    }
}
