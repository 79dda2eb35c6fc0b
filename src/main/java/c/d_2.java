/*
 * Declares a byte sink that can also be passed wherever an NIO WritableByteChannel is expected.
 * Most of its methods return the interface type so calls can be chained, and flush is redeclared
 * without Sink's checked IOException.
 */
package c;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

/**
 * Byte sink that is also a writable channel.
 */
public interface d_2 extends Sink, WritableByteChannel {
    long a(Source p0);

    Buffer b();

    d_2 b(ByteString p0);

    d_2 b(String p0);

    d_2 c(byte[] p0);

    d_2 c(byte[] p0, int p1, int p2);

    OutputStream c();

    d_2 e();

    @Override
    void flush();

    d_2 h(int p0);

    d_2 i(int p0);

    d_2 j(int p0);

    d_2 k(int p0);

    d_2 m(long p0);

    d_2 n(long p0);

    d_2 y();
}
