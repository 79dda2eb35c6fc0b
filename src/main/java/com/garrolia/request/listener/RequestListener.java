/*
 * Declares four hooks, each given a RequestFacade: start, error with an HttpException, success
 * with a ResponseWrapper, and completion.
 */
package com.garrolia.request.listener;

import com.garrolia.exception.HttpException;
import com.garrolia.request.wrapper.RequestFacade;
import com.garrolia.response.ResponseWrapper;

public interface RequestListener {

    void onStart(RequestFacade request);
    void onError(RequestFacade request, HttpException exception);
    void onSuccess(RequestFacade request, ResponseWrapper response);
    void onComplete(RequestFacade request);

}
