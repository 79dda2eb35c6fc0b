// Stand-in for React Native's UIImplementationProvider; nothing lays out views here.
package com.facebook.react.uimanager;

public class UIImplementationProvider {
}
