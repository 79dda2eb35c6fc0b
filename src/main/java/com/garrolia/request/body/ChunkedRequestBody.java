/*
 * Sends the delegate's bytes gzip-compressed and reports a length of -1, which OkHttp treats as
 * unknown and sends with chunked encoding.
 */
package com.garrolia.request.body;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

import okhttp3.RequestBody;

public class ChunkedRequestBody extends CountingRequestBody {

    public ChunkedRequestBody(RequestBody delegate){
        super(delegate);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        countingSink = new CountingSink(sink);
        // GzipSink sits inside CountingSink, so bytesWritten counts compressed bytes, not the
        // delegate's original size.
        BufferedSink s = Okio.buffer(new GzipSink(countingSink));
        delegate.writeTo(s);
        s.close();
    }

    @Override
    public long contentLength() {
        return -1;
    }

}
