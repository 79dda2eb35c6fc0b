// Stand-in for react-native-firebase's RNFirebaseLinksPackage (obfuscated name): no native modules or views here.
package io.invertase.firebase.links;

public class a_2 extends io.invertase.firebase.b_2 {
}
