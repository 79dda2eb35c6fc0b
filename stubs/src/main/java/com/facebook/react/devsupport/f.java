// Stand-in for React Native's RedBoxHandler (obfuscated name).
package com.facebook.react.devsupport;

public interface f {
}
