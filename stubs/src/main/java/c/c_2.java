// Stand-in for okio's Buffer under its obfuscated name.
package c;

public class c_2 {}
