/*
 * Runs one Request2 through the shared RequestQueue. The constructor first asks HttpEngine's
 * component to fill queue, scheduler and context, so HttpEngine.init must run before any
 * RequestRunner is made. In executeWithCallback, a request already in the queue is left alone, a
 * request whose id the scheduler tracks goes through executeSync, and any other request gets its
 * handler and is enqueued. The handler type is the imported com.garrolia.client.HttpConfig.
 */
package com.garrolia;

import android.content.Context;

import com.garrolia.client.HttpConfig;
import com.garrolia.log.Logger;
import com.garrolia.request.Request2;
import com.garrolia.util.HttpUtils;
import com.garrolia.work.RunningRequests;

public class RequestRunner {
    public RequestQueue queue;

    public RunningRequests scheduler;

    public Context context;
    private Request2<?> request;

    public RequestRunner(Request2<?> aRequest) {
        // Injection happens before the request is stored; if init has not run, getComponent
        // returns null and this line throws NullPointerException.
        HttpEngine.getComponent().injectRunner(this);
        this.request = aRequest;
    }

    /**
     * Passes a null handler.
     */
    public void execute() {
        executeWithCallback(null);
    }

    public void executeWithCallback(HttpConfig callback) {
        if (isRunning()) {
            Logger.debug("Request already running " + request.toString());
        } else {
            // Scheduled requests must run on a thread named "work-manager", compared ignoring
            // case. On any other thread, strict mode throws, and otherwise only a warning is
            // logged before running.
            if (scheduler.containsRequest(request.getRequestId())) {
                // scheduled requests are expected to run on the work manager thread
                if (!Thread.currentThread().getName().equalsIgnoreCase("work-manager")) {
                    if (HttpUtils.isStrictMode(context))
                        throw new IllegalThreadStateException("Wrong thread!!!");
                    else
                        Logger.warnFormat("Running request on wrong thread!!!");
                }
                executeSync(callback);
            } else {
                Logger.debug("Executing Request Token " + request.toString());
                request.setHandler(callback);
                queue.enqueue(request);
            }
        }
    }

    public boolean isRunning() {
        return queue.contains(request);
    }

    public String getRequestId() {
        return request.getRequestId();
    }

    public void executeSync(HttpConfig callback) {
        Logger.debug("Executing Request in sync " + request.toString());
        // Retry is turned off for synchronous runs before the request is queued.
        request.setRetryable(false);
        request.setHandler(callback);
        // Checked again because executeSync is public and can be called without the check in
        // executeWithCallback.
        if (!isRunning()) {
            queue.enqueue(request);
        }
    }
}
