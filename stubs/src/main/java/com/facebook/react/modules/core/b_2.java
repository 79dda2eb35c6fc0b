// Stand-in for React Native's DefaultHardwareBackBtnHandler (obfuscated name).
package com.facebook.react.modules.core;

public interface b_2 {
    void invokeDefaultOnBackPressed();
}
