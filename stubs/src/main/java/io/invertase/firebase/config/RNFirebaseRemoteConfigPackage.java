// Stand-in for react-native-firebase's RNFirebaseRemoteConfigPackage: no native modules or views here.
package io.invertase.firebase.config;

public class RNFirebaseRemoteConfigPackage extends io.invertase.firebase.RNFirebasePackage {
}
