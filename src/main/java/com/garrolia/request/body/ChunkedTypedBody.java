package com.garrolia.request.body;

/**
 * Wraps another TypedBody so its request body is sent with unknown length.
 */
public class ChunkedTypedBody implements TypedBody {

    private TypedBody delegate;

    @Override
    public CountingRequestBody toRequestBody() {
        return new ChunkedRequestBody(delegate.toRequestBody());
    }

    public TypedBody getDelegate(){
        return this.delegate;
    }

}
