// Stand-in for react-native-firebase's RNFirebaseAuthPackage (obfuscated name): no native modules or views here.
package io.invertase.firebase.auth;

public class a_2 extends io.invertase.firebase.b_2 {
}
