// Stand-in for react-native-firebase's RNFirebaseAnalyticsPackage: no native modules or views here.
package io.invertase.firebase.analytics;

public class RNFirebaseAnalyticsPackage extends io.invertase.firebase.RNFirebasePackage {
}
