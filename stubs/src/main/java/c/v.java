// Stand-in for okio's Source under its obfuscated name: a closeable byte source.
package c;

public interface v extends java.io.Closeable {}
