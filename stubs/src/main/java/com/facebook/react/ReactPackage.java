// Stand-in for React Native's ReactPackage (real name); the same type as com.facebook.react.n.
package com.facebook.react;

public interface ReactPackage extends n {
}
