/*
 * Delivers the outcome of a request to its callbacks, choosing the thread by two request flags:
 * non-retryable requests are handled inline on the calling thread, retryable cacheable ones are
 * posted to the main thread, and the rest are submitted to the thread pool. A success first runs
 * the response's post hooks through an InterceptorChain and then notifies both callback lists; a
 * failure skips the hooks. Every delivery, even one dropped because the request is cancelled, ends
 * by removing the request from the running-requests tracker and serializing request and response.
 */
package com.garrolia.engine;

import com.garrolia.cache.Callback;
import com.garrolia.exception.HttpException;
import com.garrolia.request.Request2;
import com.garrolia.request.callback.RequestCallback;
import com.garrolia.request.callback.RequestErrorCallback;
import com.garrolia.response.Response2;
import com.garrolia.response.ResponseTask;
import com.garrolia.response.ResponseWrapper;
import com.garrolia.util.HttpUtils;
import com.garrolia.work.RunningRequests;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Delivers results of requests to their callbacks, inline, on the main thread or
 * on the thread pool.
 */
public class ResponseDispatcher {
    private RunningRequests workTracker;
    private MainThreadExecutor mainExecutor;
    private ThreadPoolExecutor threadPool;

    public ResponseDispatcher(ThreadPoolExecutor executor, MainThreadExecutor mainThreadExecutor, RunningRequests workTracker) {
        this.threadPool = executor;
        this.mainExecutor = mainThreadExecutor;
        this.workTracker = workTracker;
    }

    public void dispatchSuccess(Request2<?> request, Response2 response) {
        // Example: a retryable, cacheable request goes to mainExecutor, a retryable, non-cacheable
        // one to threadPool, and a non-retryable one is delivered before this method returns.
        if (!request.isRetryable()) {
            deliverSuccess(request, response);
        } else if (request.isCacheable()) {
            ResponseTask task = wrapSuccess(request, response);
            this.mainExecutor.execute(task);
        } else {
            ResponseTask task = wrapSuccess(request, response);
            // With submit, an exception thrown by a callback is caught in the returned Future,
            // which is discarded here, so it does not reach the pool thread.
            this.threadPool.submit(task);
        }
    }

    ResponseTask wrapSuccess(final Request2<?> request, final Response2 response) {
        return new ResponseTask() {
            @Override
            public void execute() {
                ResponseDispatcher.this.deliverSuccess(request, response);
            }
        };
    }

    void deliverSuccess(Request2<?> request, Response2 response) {
        try {
            // The return still runs the finally block, so a cancelled request is removed from the
            // tracker and serialized without any callback.
            if (request.isCancelled()) {
                return;
            }
            // Hooks run before any callback, on the same thread; a hook that throws skips the
            // callbacks but not the finally block.
            runInterceptors(request, response);
            CopyOnWriteArrayList<RequestErrorCallback> errorCallback = request.getRequestInterceptors();
            // Both lists are checked for null and empty; callbacks run in list order, and one that
            // throws stops those after it.
            if (errorCallback != null && !errorCallback.isEmpty()) {
                for (RequestErrorCallback callback : errorCallback) {
                    callback.onSuccess(response);
                }
            }

            CopyOnWriteArrayList<RequestCallback> requestCallback = request.getResponseInterceptors();
            if (requestCallback != null && !requestCallback.isEmpty()) {
                for (RequestCallback callback : requestCallback) {
                    callback.onResponse(response);
                }
            }
        } finally {
            this.workTracker.removeRequest(request.getRequestId());
            HttpUtils.serialize(request, response);
        }
    }

    void runInterceptors(Request2<?> request, Response2 response) {
        ResponseWrapper wrapper = new ResponseWrapper(response);
        // All chains built for this delivery share this one iterator, so each hook is reached at
        // most once.
        Iterator<Callback> interceptors = wrapper.getPostHooks().iterator();
        InterceptorChain interceptorChain = new InterceptorChain(interceptors, request, wrapper);
        // Starts only the first hook; each later one runs only when proceed is called on a chain,
        // and with no hooks nothing happens.
        interceptorChain.proceed();
    }

    public void dispatchFailure(Request2<?> request, Response2 response, HttpException exception) {
        if (!request.isRetryable()) {
            deliverFailure(request, response, exception);
        } else if (request.isCacheable()) {
            ResponseTask task = wrapFailure(request, response, exception);
            this.mainExecutor.execute(task);
        } else {
            ResponseTask task = wrapFailure(request, response, exception);
            this.threadPool.submit(task);
        }
    }

    ResponseTask wrapFailure(final Request2<?> request, final Response2 response, final HttpException exception) {
        return new ResponseTask() {
            @Override
            public void execute() {
                ResponseDispatcher.this.deliverFailure(request, response, exception);
            }
        };
    }

    void deliverFailure(Request2<?> request, Response2 response, HttpException exception) {
        try {
            if (request.isCancelled()) {
                return;
            }
            CopyOnWriteArrayList<RequestErrorCallback> errorCallback = request.getRequestInterceptors();
            if (errorCallback != null && !errorCallback.isEmpty()) {
                for (RequestErrorCallback callback : errorCallback) {
                    callback.onFailure(response, exception);
                }
            }

            CopyOnWriteArrayList<RequestCallback> requestCallback = request.getResponseInterceptors();
            if (requestCallback != null && !requestCallback.isEmpty()) {
                for (RequestCallback callback : requestCallback) {
                    callback.onError(response, exception);
                }
            }
        } finally {
            // Runs even when a callback throws, so the tracker entry is cleared before the
            // exception leaves this method.
            this.workTracker.removeRequest(request.getRequestId());
            HttpUtils.serialize(request, response);
        }
    }

    /**
     * One link in the post-hook chain, handed to each hook as its payload; it carries the request,
     * the wrapped response and the shared iterator.
     */
    public class InterceptorChain implements Callback.Payload {
        private Request2<?> request;
        private ResponseWrapper responseState;
        private Iterator<Callback> interceptors;

        public InterceptorChain(Iterator<Callback> interceptors, Request2<?> request, ResponseWrapper responseState) {
            this.interceptors = interceptors;
            this.request = request;
            this.responseState = responseState;
        }

        // Passes the next interceptor a chain that continues with the ones after it.
        public void proceed() {
            if (this.interceptors.hasNext()) {
                // The new chain shares the iterator, so calling proceed twice on any chain moves
                // on to the next hook rather than repeating one.
                InterceptorChain interceptorChain = new InterceptorChain(this.interceptors, this.request, this.responseState);
                Callback next = this.interceptors.next();
                next.deliver(interceptorChain);
            }
        }
    }
}
