package com.garrolia;

import com.garrolia.engine.ConnectionPool2;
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
    private ConnectionPool2 pool;

    /**
     * Registers both loggers only when the config enables logging. Building a queue therefore
     * changes LogBackend.
     */
    public RequestQueue(ResponseDispatcher store, ConnectionPool2 pool, HttpConfig aConfig)
    {
        this.store = store;
        this.pool = pool;
        if (aConfig.getLogging())
        {
            LogBackend.addLogger(new Logger("Http"));
            LogBackend.addLogger(new DelayedLogger("Http"));
        }
    }

    <T> void enqueue(Request2<T> request)
    {
        // Queueing, lookup and membership checks all go to the connection pool.
        pool.add(request);
    }

    <T> boolean contains(Request2<T> request)
    {
        return pool.contains(request);
    }

    public Request2 find(String requestId)
    {
        return pool.find(requestId);
    }
}
