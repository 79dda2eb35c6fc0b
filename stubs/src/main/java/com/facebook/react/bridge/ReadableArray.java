// Stand-in for React Native's ReadableArray (a JS array handed to native code).
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    ReadableType getType(int index);

    String getString(int index);

    int getInt(int index);

    ReadableMap getMap(int index);
}
