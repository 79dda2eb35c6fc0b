// Stand-in for react-native-firebase's RNFirebaseAuthPackage: no native modules or views here.
package io.invertase.firebase.auth;

public class RNFirebaseAuthPackage extends io.invertase.firebase.RNFirebasePackage {
}
