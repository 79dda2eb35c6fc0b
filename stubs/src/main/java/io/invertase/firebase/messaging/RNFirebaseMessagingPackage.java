// Stand-in for react-native-firebase's RNFirebaseMessagingPackage: no native modules or views here.
package io.invertase.firebase.messaging;

public class RNFirebaseMessagingPackage extends io.invertase.firebase.RNFirebasePackage {
}
