// Stand-in for React Native's NativeViewHierarchyManager (native views by tag).
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public class NativeViewHierarchyManager {
    private final Map<Integer, View> views;

    NativeViewHierarchyManager(Map<Integer, View> views) {
        this.views = views;
    }

    public View resolveView(int tag) {
        View view = views.get(tag);
        if (view == null) {
            // React Native throws IllegalViewOperationException here instead.
            throw new IllegalArgumentException("no view has the tag " + tag);
        }
        return view;
    }
}
