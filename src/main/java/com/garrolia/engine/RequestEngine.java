package com.garrolia.engine;

import com.garrolia.request.Request2;

/**
 * Engine that runs requests, either right away or after a delay.
 */
public interface RequestEngine {
    void submit(Request2 request);

    /**
     * RequestDispatcher reads delay as milliseconds.
     */
    void schedule(Request2 request, long delay);
}
