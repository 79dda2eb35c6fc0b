/*
 * Receives HTTP requests and passes queueing, membership checks and lookup by id to the
 * RequestManager. Its constructor registers a Logger and a DelayedLogger with LogBackend when the
 * config has logging on. RequestRunner uses the package-private enqueue and contains to start a
 * request and to check whether it is already running.
 */
package com.garrolia;

import com.garrolia.engine.RequestManager;
import com.garrolia.engine.ResponseDispatcher;
import com.garrolia.log.DelayedLogger;
import com.garrolia.log.LogBackend;
import com.garrolia.log.Logger;
import com.garrolia.request.Request2;

/**
 * A queue of http requests
 */
public class RequestQueue
{
    private ResponseDispatcher store;
    private RequestManager requestManager;

    public RequestQueue(ResponseDispatcher store, RequestManager requestManager, HttpConfig aConfig)
    {
        this.store = store;
        this.requestManager = requestManager;
        if (aConfig.getLogging())
        {
            LogBackend.addLogger(new Logger("Http"));
            LogBackend.addLogger(new DelayedLogger("Http"));
        }
    }

    <T> void enqueue(Request2<T> request)
    {
        // Queueing, lookup and membership checks all go to the request manager.
        requestManager.add(request);
    }

    <T> boolean contains(Request2<T> request)
    {
        return requestManager.contains(request);
    }

    /**
     * Returns a raw Request2, or whatever the manager gives for an unknown id.
     */
    public Request2 find(String requestId)
    {
        return requestManager.find(requestId);
    }
}
