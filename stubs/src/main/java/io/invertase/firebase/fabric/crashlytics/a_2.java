// Stand-in for react-native-firebase's RNFirebaseCrashlyticsPackage (obfuscated name): no native modules or views here.
package io.invertase.firebase.fabric.crashlytics;

public class a_2 extends io.invertase.firebase.b_2 {
}
