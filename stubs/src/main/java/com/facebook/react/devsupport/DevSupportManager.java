// Stand-in for React Native's DevSupportManager (what ReactInstanceManager's getDevSupportManager returns).
package com.facebook.react.devsupport;

public class DevSupportManager {
    /** handleReloadJS: there is no JS to reload here. */
    public void i() {
    }
}
