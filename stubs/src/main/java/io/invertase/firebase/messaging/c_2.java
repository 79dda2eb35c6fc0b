// Stand-in for react-native-firebase's RNFirebaseMessagingPackage (obfuscated name): no native modules or views here.
package io.invertase.firebase.messaging;

public class c_2 extends io.invertase.firebase.b_2 {
}
