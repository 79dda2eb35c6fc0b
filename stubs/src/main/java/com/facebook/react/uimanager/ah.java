// Stand-in for React Native's UIImplementationProvider (obfuscated name); nothing lays out views here.
package com.facebook.react.uimanager;

public class ah {
}
