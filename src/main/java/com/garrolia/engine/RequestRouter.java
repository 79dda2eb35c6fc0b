package com.garrolia.engine;

import com.garrolia.qos.QoS;
import com.garrolia.request.Request2;

/**
 * Selects the engine that handles a request: requests without retry go to the
 * synchronous engine, QoS1 requests go to the work engine unless QoS1 handling is
 * disabled, and all other requests go to the dispatcher.
 */
public class RequestRouter {
    private SynchronousEngine immediateHandler;
    private RequestDispatcher defaultHandler;
    private WorkEngine qos1Handler;
    private boolean qos1Disabled;

    /**
     * When lowerQos is true, QoS1 requests fall through to the dispatcher instead of the work
     * engine.
     */
    public RequestRouter(SynchronousEngine immediateEngine, RequestDispatcher defaultEngine, WorkEngine engine, boolean lowerQos) {
        this.immediateHandler = immediateEngine;
        this.defaultHandler = defaultEngine;
        this.qos1Handler = engine;
        this.qos1Disabled = lowerQos;
    }

    /**
     * Selects the engine for the given request.
     *
     * @param request the request to route
     * @return the engine that handles the request
     */
    public RequestEngine selectHandler(Request2 request) {
        // Checked first, so a non-retryable request goes to the synchronous engine whatever its
        // QoS.
        if (!request.isRetryable()) {
            return immediateHandler;
        } else if (request.getQos() == QoS.QOS1 && !qos1Disabled) {
            return qos1Handler;
        } else return defaultHandler;
    }

}
