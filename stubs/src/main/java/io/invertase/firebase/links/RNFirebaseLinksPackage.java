// Stand-in for react-native-firebase's RNFirebaseLinksPackage: no native modules or views here.
package io.invertase.firebase.links;

public class RNFirebaseLinksPackage extends io.invertase.firebase.RNFirebasePackage {
}
