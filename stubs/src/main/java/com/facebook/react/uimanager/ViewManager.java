// Stand-in for React Native's ViewManager (makes and updates one kind of native view for JS; also a native module).
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;

import java.util.Map;

public abstract class ViewManager<T extends View> extends BaseJavaModule {
    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public void onDropViewInstance(T view) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedViewConstants() {
        return null;
    }
}
