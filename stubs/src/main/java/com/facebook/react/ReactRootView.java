// Stand-in for React Native's ReactRootView: a plain view naming the component and the bundle it would run.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.uimanager.UIManagerModule;

public class ReactRootView extends FrameLayout {
    private final TextView label;
    private ReactInstanceManager manager;
    private String moduleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
        label = new TextView(context);
        addView(label);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        // A second call just replaces the manager here, while React Native asserts that the root
        // view is not already attached to one.
        this.manager = reactInstanceManager;
        this.moduleName = moduleName;
        this.appProperties = initialProperties;
        reactInstanceManager.createReactContextInBackground();
        label.setText(moduleName + "\n" + reactInstanceManager.getSourceUrl());
        reactInstanceManager.getCurrentReactContext().getNativeModule(UIManagerModule.class).addRootView(this);
    }

    /** Drops the views rendered into this root. */
    public void unmountReactApplication() {
        if (manager != null && manager.getCurrentReactContext() != null) {
            manager.getCurrentReactContext().getNativeModule(UIManagerModule.class).removeRootView(this);
        }
        manager = null;
    }

    public CharSequence getText() {
        return label.getText();
    }

    public String getJSModuleName() {
        return moduleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }
}
