// Stand-in for React Native's PermissionListener (real name); the same type as modules.core.d_2.
package com.facebook.react.modules.core;

public interface PermissionListener extends d_2 {
}
