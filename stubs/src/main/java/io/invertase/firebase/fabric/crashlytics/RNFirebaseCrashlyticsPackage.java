// Stand-in for react-native-firebase's RNFirebaseCrashlyticsPackage: no native modules or views here.
package io.invertase.firebase.fabric.crashlytics;

public class RNFirebaseCrashlyticsPackage extends io.invertase.firebase.RNFirebasePackage {
}
