// Stand-in for React Native's DefaultHardwareBackBtnHandler (real name); the same type as modules.core.b_2.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler extends b_2 {
}
