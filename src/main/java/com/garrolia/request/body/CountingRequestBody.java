/*
 * Wraps an OkHttp RequestBody, passing through its type and length, and counts the bytes it
 * writes. writeTo puts a CountingSink between the delegate and the target sink. That inner sink
 * adds each write's size to bytesWritten, which getBytesWritten returns.
 */
package com.garrolia.request.body;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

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
    public void writeTo(BufferedSink sink) throws IOException {
        countingSink = new CountingSink(sink);
        BufferedSink s = Okio.buffer(countingSink);
        delegate.writeTo(s);
        // Closing flushes the buffer, so every byte passes through CountingSink before writeTo
        // returns, and it also closes the given sink.
        s.close();
    }

    protected final class CountingSink extends ForwardingSink {

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
        }
    }
}
