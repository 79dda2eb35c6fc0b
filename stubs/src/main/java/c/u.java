// Stand-in for okio's Sink under its obfuscated name: a closeable, flushable byte sink.
package c;

public interface u extends java.io.Closeable, java.io.Flushable {}
