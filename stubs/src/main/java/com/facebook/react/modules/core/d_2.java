// Stand-in for React Native's PermissionListener (obfuscated name).
package com.facebook.react.modules.core;

public interface d_2 {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
