// Stand-in for react-native-firebase's RNFirebaseRemoteConfigPackage (obfuscated name): no native modules or views here.
package io.invertase.firebase.config;

public class a_2 extends io.invertase.firebase.b_2 {
}
