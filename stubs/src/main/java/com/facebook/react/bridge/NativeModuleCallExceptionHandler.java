// Stand-in for React Native's NativeModuleCallExceptionHandler (gets exceptions thrown in native module calls).
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
