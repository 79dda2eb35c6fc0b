// Stand-in for React Native's DevSupportManager (what ReactInstanceManager's getDevSupportManager returns).
package com.facebook.react.devsupport;

public class DevSupportManager {
    /** There is no JS to reload here. */
    public void handleReloadJS() {
    }
}
