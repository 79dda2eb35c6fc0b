/*
 * Wraps another TypedBody so that its request body is produced as a gzip-compressed,
 * length-unknown ChunkedRequestBody around the delegate's own counting body.
 */
package com.garrolia.request.body;

public class ChunkedTypedBody implements TypedBody {

    private TypedBody delegate;

    public ChunkedTypedBody(TypedBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public CountingRequestBody toRequestBody() {
        return new ChunkedRequestBody(delegate.toRequestBody());
    }

    public TypedBody getDelegate(){
        return this.delegate;
    }

}
