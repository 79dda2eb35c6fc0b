// Stand-in for React Native's ThemedReactContext (real name); the same type as uimanager.ac.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;

public class ThemedReactContext extends ac {
    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(reactApplicationContext, base);
    }
}
