// Stand-in for react-native-share's ShareApplication under its second obfuscated name (one type with b).
package cl.json;

public interface b_2 extends b {
}
