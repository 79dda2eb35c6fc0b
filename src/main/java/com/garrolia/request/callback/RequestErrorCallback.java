/*
 * Declares onSuccess with a Response2, and onFailure with the Response2 and its HttpException.
 */
package com.garrolia.request.callback;

import com.garrolia.exception.HttpException;
import com.garrolia.response.Response2;

public interface RequestErrorCallback {

    void onSuccess(Response2 response);

    void onFailure(Response2 response, HttpException exception);

}
