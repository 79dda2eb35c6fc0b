/*
 * Wraps a stream and keeps a running total of the bytes that reads and skips report, which
 * getCount returns.
 */
package com.garrolia.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read or skipped through it.
 */
public class CountingInputStream extends FilterInputStream {
    private long count;

    public CountingInputStream(InputStream in) {
        super(in);
    }

    public long getCount() {
        return count;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b != -1) count++;
        return b;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        int n = in.read(buffer, off, len);
        // End of stream (-1) and zero-length reads leave the count unchanged.
        if (n > 0) count += n;
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = in.skip(n);
        // Adds what the wrapped stream reports as skipped, not the n requested.
        count += skipped;
        return skipped;
    }
}
