// Stand-in for react-native-firebase's RNFirebaseNotificationsPackage: no native modules or views here.
package io.invertase.firebase.notifications;

public class RNFirebaseNotificationsPackage extends io.invertase.firebase.RNFirebasePackage {
}
