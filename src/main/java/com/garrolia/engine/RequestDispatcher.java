/*
 * Runs HTTP requests on an HttpThreadPool while keeping at most concurrencyLimit queued tasks in
 * flight. submit wraps a request in a RequestCall and a Submission, adds it to the shared priority
 * queue and starts one entry if a slot is free; schedule hands a delayed task straight to the
 * pool. The pool reports back through the TaskListener methods: onTaskEnd frees a slot in
 * activeCount and onTaskCleanup starts the next queued entry. Each RequestCall gets a
 * ResponseCallback that forwards its result to the ResponseDispatcher as a success or a failure.
 */
package com.garrolia.engine;

import com.garrolia.client.HttpConfig;
import com.garrolia.client.HttpEngine;
import com.garrolia.exception.HttpException;
import com.garrolia.log.Logger;
import com.garrolia.request.Request2;
import com.garrolia.request.Submission;
import com.garrolia.request.wrapper.RequestFacade;
import com.garrolia.response.Response2;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queues submitted requests by priority and hands them to the thread pool while
 * fewer than {@code concurrencyLimit} tasks are running.
 */
public class RequestDispatcher implements HttpThreadPool.TaskListener, RequestEngine {
    /**
     * Built on the first request that carries its own config, then reused and reconfigured for
     * every later such request.
     */
    private HttpEngine lazyConnectionPool;
    private short concurrencyLimit = 2;
    private HttpThreadPool executor;
    private ResponseDispatcher responseDispatcher;
    private com.garrolia.HttpConfig httpClientConfig;
    private HttpEngine defaultPool;
    private PriorityBlockingQueue<Submission> pendingQueue;
    /**
     * Counts tasks handed to the pool and not yet finished; submit and onTaskCleanup compare it
     * with concurrencyLimit.
     */
    private volatile AtomicInteger activeCount;

    public RequestDispatcher(HttpThreadPool executor, HttpEngine connectionPool, ResponseDispatcher responseDispatcher, com.garrolia.HttpConfig httpClientConfig, PriorityBlockingQueue<Submission> pendingQueue, AtomicInteger activeCount) {
        this.executor = executor;
        // Registering here makes the pool call onTaskEnd and onTaskCleanup after every task it
        // runs, queued or delayed, so slots are freed and the queue keeps draining.
        this.executor.setListener(this);
        this.responseDispatcher = responseDispatcher;
        this.httpClientConfig = httpClientConfig;
        this.defaultPool = connectionPool;
        this.pendingQueue = pendingQueue;
        this.activeCount = activeCount;
    }

    @Override
    public void submit(final Request2 request) {
        Logger.debug(request.toString() + " submitted to HttpExecutorEngine");

        final RequestCall call = createCall(connectionFor(request.getHandler()), request);
        Submission submission = new Submission(request) {
            @Override
            public void execute() {
                call.execute();
            }
        };
        enqueue(submission);
        // Example with the limit of 2: with one task running, 1 < 2 and a submission is started at
        // once; with two running, the new one waits in the queue until a task ends.
        if (this.activeCount.get() < this.concurrencyLimit) {
            drainQueue();
        }
    }

    private void enqueue(Submission submission) {
        Logger.debug("Adding request call to  priority queue " + submission.toString());
        this.pendingQueue.add(submission);
        submission.getRequest().setMarker(new Request2.Marker() {
        });
    }

    private void drainQueue() {
        // Cancelled submissions at the head are removed and dropped; each call starts at most one
        // task, which counts as active from here, before a thread picks it up.
        Submission submission;
        do {
            submission = this.pendingQueue.poll();
        } while (submission != null && submission.isCancelled());
        if (submission != null) {
            Logger.debug("Submitting " + submission.toString() + " to HttpExecutor");
            this.activeCount.incrementAndGet();
            submission.setTask(this.executor.submit(submission));
        }
    }

    RequestCall createCall(HttpEngine connectionPool, final Request2 request) {
        return new RequestCall(connectionPool, request, new RequestFacade(request), new ResponseCallback() {
            @Override
            public void onResult(Response2 response, HttpException httpException) {
                // Success needs a response, a body and a non-null body value; a response whose
                // body value is null goes to dispatchFailure with that response and whatever
                // exception was passed, possibly null.
                if (response != null && response.getBody() != null && response.getBody().getValue() != null) {
                    Logger.debug("Request execution succeeded " + request.toString());
                    RequestDispatcher.this.responseDispatcher.dispatchSuccess(request, response);
                } else {
                    Logger.debug("Request execution failed " + request.toString());
                    RequestDispatcher.this.responseDispatcher.dispatchFailure(request, response, httpException);
                }
            }
        }, this.httpClientConfig);
    }

    // Requests with their own config share one pool derived from the default pool.
    private HttpEngine connectionFor(HttpConfig httpClientConfig) {
        // A request without its own config uses the default pool unchanged.
        if (httpClientConfig == null) {
            return this.defaultPool;
        }
        if (this.lazyConnectionPool == null) {
            this.lazyConnectionPool = this.defaultPool.withConfig(httpClientConfig);
        }
        // Runs on every call, the first included, so the shared pool carries the config of the
        // latest request routed to it.
        this.lazyConnectionPool.updateConfig(httpClientConfig);
        return this.lazyConnectionPool;
    }

    @Override
    public void schedule(final Request2 request, final long delay) {
        Logger.debug(request.toString() + " submitted to HttpExecutorEngine with delay: " + delay);
        final RequestCall call = createCall(connectionFor(request.getHandler()), request);
        Submission submission = new Submission(request) {
            @Override
            public void execute() {
                // Counted only when the delay has passed and the task runs, so waiting delayed
                // requests hold no slot; onTaskEnd still decrements after it.
                RequestDispatcher.this.activeCount.incrementAndGet();
                call.run();
            }
        };
        // A request cancelled before scheduling is dropped here with no callback and no task set.
        if (request.isCancelled()) {
            Logger.info("submitting with delay but request is cancelled");
        } else {
            Logger.debug("Scheduling " + request.toString() + " to HttpExecutor with delay: " + delay);
            // The future is stored on the request, not on a submission, and this path skips
            // pendingQueue and the concurrency check.
            request.setTask(this.executor.schedule(submission, delay, TimeUnit.MILLISECONDS));
        }
    }

    @Override
    public void onTaskStart() {
        // Queued tasks are counted in drainQueue and delayed ones in their execute.
    }

    @Override
    public void onTaskEnd() {
        this.activeCount.decrementAndGet();
    }

    @Override
    public void onTaskCleanup() {
        // Example: at the limit of 2, a finishing task has just dropped activeCount from 2 to 1 in
        // onTaskEnd, so 1 < 2 and one more queued submission is started.
        if (this.activeCount.get() < this.concurrencyLimit) {
            drainQueue();
        }
    }
}
