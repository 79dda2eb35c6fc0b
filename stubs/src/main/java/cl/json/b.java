// Stand-in for react-native-share's ShareApplication (obfuscated name; b_2 is the same type).
package cl.json;

public interface b {
    /** getFileProviderAuthority */
    String d();
}
