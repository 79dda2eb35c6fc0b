/*
 * Runs one attempt of a request on its HttpEngine and turns the outcome into a Response2, an
 * HttpException, or both. The listener hears onSuccess or onError for each attempt. A retryable
 * failure within its RetryPolicy goes back to the dispatcher with a delay and reaches no callback;
 * every other end goes through finish.
 */
package com.garrolia.engine;

import com.garrolia.client.HttpEngine;
import com.garrolia.exception.HttpException;
import com.garrolia.request.Request2;
import com.garrolia.request.listener.RequestListener;
import com.garrolia.request.wrapper.RequestFacade;
import com.garrolia.response.Response2;
import com.garrolia.response.ResponseWrapper;
import com.garrolia.retry.RetryPolicy;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;

/**
 * One attempt of a request on its engine. A failed retryable request goes back to the dispatcher
 * while its RetryPolicy allows; otherwise the result goes to the callback.
 */
public class RequestCall implements Runnable {
    /**
     * Not set by the constructor; run needs it only when a failure is retried.
     */
    public RequestSubmitter dispatcher;

    private final HttpEngine engine;
    private final Request2<?> request;
    private final RequestFacade facade;
    private final ResponseCallback callback;
    private final RequestListener listener;

    public RequestCall(HttpEngine engine, Request2<?> request, RequestFacade facade,
                       ResponseCallback callback, com.garrolia.HttpConfig config) {
        com.garrolia.HttpEngine.getComponent().injectCall(this);
        this.engine = engine;
        this.request = request;
        this.facade = facade;
        this.callback = callback;
        this.listener = config.getRequestListener();
    }

    /** First attempt: an invalid request fails with its error code without being sent. */
    public void execute() {
        if (request.checkValid()) {
            finish(null, new HttpException(request.getErrorCode()));
        } else {
            run();
        }
    }

    /**
     * Retries call run directly, so the validity check of execute is not repeated.
     */
    public void retry() {
        run();
    }

    public void fail(Exception e, int code) {
        finish(null, new HttpException(code, e));
    }

    @Override
    public void run() {
        Response2 response = null;
        HttpException error = null;
        try {
            response = request.execute(engine);
            int status = response.getStatusCode();
            // A non-2xx response is an error that still carries the response, so finish passes
            // both to the callback.
            if (status < 200 || status > 299) {
                error = new HttpException(status, response.getBody().getError());
            }
        } catch (UnknownHostException e) {
            error = new HttpException(16, e);
        } catch (InterruptedIOException e) {
            error = new HttpException(17, e);
        } catch (IOException e) {
            error = new HttpException(e);
        }
        if (error == null) {
            listener.onSuccess(facade, new ResponseWrapper(response));
            finish(response, null);
            return;
        }
        listener.onError(facade, error);
        RetryPolicy policy = request.getRetryPolicy();
        // Retried only while the policy's attempt count is below its maximum, e.g. a count of 2
        // with a maximum of 3 retries, but 3 of 3 finishes; the policy hears the error before the
        // request is resubmitted.
        if (request.isRetryable() && policy != null && policy.getAttemptCount() < policy.getMaxRetries()) {
            policy.onError(facade, error);
            dispatcher.submitWithDelay(request, policy.getDelayMillis());
        } else {
            finish(response, error);
        }
    }

    private void finish(Response2 response, HttpException error) {
        listener.onComplete(facade);
        callback.onResult(response, error);
    }
}
