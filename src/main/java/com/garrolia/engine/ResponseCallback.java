/*
 * Receives the response and exception produced for one request.
 */
package com.garrolia.engine;

import com.garrolia.exception.HttpException;
import com.garrolia.response.Response2;

public interface ResponseCallback {
    public void onResult(Response2 response, HttpException exception);
}
