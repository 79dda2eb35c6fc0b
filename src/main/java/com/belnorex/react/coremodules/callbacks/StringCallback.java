package com.belnorex.react.coremodules.callbacks;

/**
 * Receives one string result, e.g. the path of a finished download (null when it failed).
 */
public interface StringCallback {

    void onResult(String result);
}
