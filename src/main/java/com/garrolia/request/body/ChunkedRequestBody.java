package com.garrolia.request.body;

import bytes.d_2;
import bytes.k;
import bytes.n;

import java.io.IOException;

import okhttp3.RequestBody;

/**
 * Reports an unknown length, so OkHttp sends the body without a fixed Content-Length.
 */
public class ChunkedRequestBody extends CountingRequestBody {

    public ChunkedRequestBody(RequestBody delegate){
        super(delegate);
    }

    @Override
    public void writeTo(d_2 sink) throws IOException {
        countingSink = new CountingSink(sink);
        d_2 s = n.a(new k(countingSink));
        delegate.writeTo(s);
        s.close();
    }

    @Override
    public long contentLength() {
        // -1 is OkHttp's value for unknown length.
        return -1;
    }

}
