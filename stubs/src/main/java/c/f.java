// Stand-in for okio's ByteString under its obfuscated name.
package c;

public class f {}
