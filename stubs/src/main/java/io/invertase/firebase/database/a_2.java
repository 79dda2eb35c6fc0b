// Stand-in for react-native-firebase's RNFirebaseDatabasePackage (obfuscated name): no native modules or views here.
package io.invertase.firebase.database;

public class a_2 extends io.invertase.firebase.b_2 {
}
