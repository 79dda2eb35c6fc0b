/*
 * Implements all four RequestListener hooks with empty bodies, so it can be passed wherever a
 * listener is required but nothing should happen. It keeps no state.
 */
package com.garrolia.request.listener;

import com.garrolia.exception.HttpException;
import com.garrolia.request.wrapper.RequestFacade;
import com.garrolia.response.ResponseWrapper;

public final class NoOpRequestListener implements RequestListener {

    @Override
    public void onStart(RequestFacade request) {}

    @Override
    public void onError(RequestFacade request, HttpException exception) {}

    @Override
    public void onSuccess(RequestFacade request, ResponseWrapper response) {}

    @Override
    public void onComplete(RequestFacade request) {}

}
