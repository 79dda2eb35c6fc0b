// Stand-in for React Native's RedBoxHandler.
package com.facebook.react.devsupport;

public interface RedBoxHandler {
}
