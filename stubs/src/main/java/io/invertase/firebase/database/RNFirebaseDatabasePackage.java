// Stand-in for react-native-firebase's RNFirebaseDatabasePackage: no native modules or views here.
package io.invertase.firebase.database;

public class RNFirebaseDatabasePackage extends io.invertase.firebase.RNFirebasePackage {
}
