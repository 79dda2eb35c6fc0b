/*
 * Declares a byte source that can also be passed wherever an NIO ReadableByteChannel is expected,
 * since it combines okio's Source contract with that channel type. It exposes a Buffer, an
 * InputStream and a set of read methods. Many of those methods declare EOFException, the checked
 * exception the standard library uses when input ends early.
 */
package c;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * Byte source that is also a readable channel.
 */
public interface e extends Source, ReadableByteChannel {
    long a(byte p0);

    long a(Sink p0);

    String a(Charset p0);

    void a(long p0) throws EOFException;

    void a(Buffer p0, long p1) throws EOFException;

    void a(byte[] p0) throws EOFException;

    boolean a(long p0, ByteString p1);

    Buffer b();

    boolean b(long p0);

    ByteString d(long p0) throws EOFException;

    String f(long p0);

    boolean f();

    InputStream g();

    byte[] h(long p0) throws EOFException;

    byte i() throws EOFException;

    void i(long p0);

    short j() throws EOFException;

    int k() throws EOFException;

    long l() throws EOFException;

    short m() throws EOFException;

    int n() throws EOFException;

    long o() throws EOFException;

    long p() throws EOFException;

    String s();

    byte[] u();
}
