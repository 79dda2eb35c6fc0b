// Stand-in for react-native-firebase's RNFirebaseNotificationsPackage (obfuscated name): no native modules or views here.
package io.invertase.firebase.notifications;

public class f extends io.invertase.firebase.b_2 {
}
