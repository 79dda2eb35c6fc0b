// Stand-in for React Native's ReactRootView: a plain view naming the component and the bundle it would run.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.uimanager.UIManagerModule;

public class p extends FrameLayout {
    private final TextView label;
    private j manager;
    private String moduleName;
    private Bundle appProperties;

    public p(Context context) {
        super(context);
        label = new TextView(context);
        addView(label);
    }

    /** startReactApplication */
    public void a(j reactInstanceManager, String moduleName, Bundle initialProperties) {
        this.manager = reactInstanceManager;
        this.moduleName = moduleName;
        this.appProperties = initialProperties;
        reactInstanceManager.c();
        label.setText(moduleName + "\n" + reactInstanceManager.getSourceUrl());
        reactInstanceManager.j().getNativeModule(UIManagerModule.class).addRootView(this);
    }

    /** unmountReactApplication: drops the views rendered into this root. */
    public void a() {
        if (manager != null && manager.j() != null) {
            manager.j().getNativeModule(UIManagerModule.class).removeRootView(this);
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
