/*
 * Declares two callbacks: onResponse with a Response2, and onError with the Response2 and its
 * HttpException.
 */
package com.garrolia.request.callback;

import com.garrolia.exception.HttpException;
import com.garrolia.response.Response2;

public interface RequestCallback {

    void onResponse(Response2 response);
    void onError(Response2 response, HttpException exception);

}
