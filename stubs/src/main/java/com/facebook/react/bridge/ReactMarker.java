// Stand-in for React Native's ReactMarker (startup performance markers).
package com.facebook.react.bridge;

public class ReactMarker {
    /** No marker listener is registered here. */
    public static void logMarker(ReactMarkerConstants name) {
    }
}
