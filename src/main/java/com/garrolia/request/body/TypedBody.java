/*
 * Anything that can produce a byte-counting OkHttp request body for sending.
 */
package com.garrolia.request.body;

public interface TypedBody {

    CountingRequestBody toRequestBody();

}
