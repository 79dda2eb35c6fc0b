// Stand-in for react-native-firebase's RNFirebaseAnalyticsPackage (obfuscated name): no native modules or views here.
package io.invertase.firebase.analytics;

public class a_2 extends io.invertase.firebase.b_2 {
}
