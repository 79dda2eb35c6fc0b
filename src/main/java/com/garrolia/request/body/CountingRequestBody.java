package com.garrolia.request.body;

import bytes.c_2;
import bytes.d_2;
import bytes.h;
import bytes.n;
import bytes.u;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Wraps a RequestBody and counts the bytes passing through writeTo. Type and length come from the
 * delegate.
 */
public class CountingRequestBody extends RequestBody {
    protected RequestBody delegate;
    protected CountingSink countingSink;
    protected long bytesWritten;

    public CountingRequestBody(RequestBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * An IOException from the delegate becomes -1, which OkHttp reads as unknown length.
     */
    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    @Override
    public void writeTo(d_2 sink) throws IOException {
        // Each write gets a new counting sink, but bytesWritten is never reset, so repeated writes
        // add up.
        countingSink = new CountingSink(sink);
        d_2 s = n.a(countingSink);
        delegate.writeTo(s);
        s.close();
    }

    protected final class CountingSink extends h {

        public CountingSink(u delegate) {
            super(delegate);
        }

        @Override
        public void write(c_2 source, long byteCount) {
            super.write(source, byteCount);
            // Counted only after the write returns, so a write that throws adds nothing.
            bytesWritten += byteCount;
        }
    }
}
