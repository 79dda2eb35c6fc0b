/*
 * Builds RequestDispatcher instances from six providers; get and create both construct a new
 * dispatcher on every call, taking a value from each provider at that moment. The providers are
 * stored in the constructor and read only in create, so whether dispatchers share a pool, queue or
 * counter depends on what the providers return. newInstance is a static shortcut to the
 * constructor.
 */
package com.garrolia.engine;

import dagger.internal.Factory;

import com.garrolia.HttpConfig;
import com.garrolia.client.HttpEngine;
import com.garrolia.request.Submission;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

/**
 * Dagger factory for {@link RequestDispatcher}.
 */
public final class RequestDispatcherFactory implements Factory<RequestDispatcher> {
    /**
     * Always true, so none of the constructor's null checks ever throws; a null provider is stored
     * and fails only when create calls get on it.
     */
    private static final boolean assertionsOff;
    private final Provider<HttpThreadPool> taskExecutorProvider;
    private final Provider<HttpEngine> connectionPoolProvider;
    private final Provider<ResponseDispatcher> responseDispatcherProvider;
    /**
     * Supplies com.garrolia.HttpConfig, the type the dispatcher constructor takes, not the client
     * HttpConfig that the dispatcher reads from each request.
     */
    private final Provider<HttpConfig> httpClientConfigProvider;
    private final Provider<PriorityBlockingQueue<Submission>> pendingQueueProvider;
    /**
     * The counter it returns becomes the dispatcher's count of running tasks, which the dispatcher
     * increments and decrements in place.
     */
    private final Provider<AtomicInteger> activeCountProvider;

    static {
        assertionsOff = true;
    }

    @Override
    public RequestDispatcher get() {
        return create();
    }

    public RequestDispatcherFactory(Provider<HttpThreadPool> taskExecutorProvider, Provider<HttpEngine> connectionPoolProvider, Provider<ResponseDispatcher> responseDispatcherProvider, Provider<HttpConfig> httpClientConfigProvider, Provider<PriorityBlockingQueue<Submission>> pendingQueueProvider, Provider<AtomicInteger> activeCountProvider) {
        if (!assertionsOff && taskExecutorProvider == null) {
            throw new AssertionError();
        }
        this.taskExecutorProvider = taskExecutorProvider;
        if (!assertionsOff && connectionPoolProvider == null) {
            throw new AssertionError();
        }
        this.connectionPoolProvider = connectionPoolProvider;
        if (!assertionsOff && responseDispatcherProvider == null) {
            throw new AssertionError();
        }
        this.responseDispatcherProvider = responseDispatcherProvider;
        if (!assertionsOff && httpClientConfigProvider == null) {
            throw new AssertionError();
        }
        this.httpClientConfigProvider = httpClientConfigProvider;
        if (!assertionsOff && pendingQueueProvider == null) {
            throw new AssertionError();
        }
        this.pendingQueueProvider = pendingQueueProvider;
        if (!assertionsOff && activeCountProvider == null) {
            throw new AssertionError();
        }
        this.activeCountProvider = activeCountProvider;
    }

    public RequestDispatcher create() {
        // Each call builds a new dispatcher that registers itself as the pool's listener;
        // setListener replaces any earlier listener, so a pool shared by two dispatchers reports
        // only to the last one built.
        return new RequestDispatcher(this.taskExecutorProvider.get(), this.connectionPoolProvider.get(), this.responseDispatcherProvider.get(), this.httpClientConfigProvider.get(), this.pendingQueueProvider.get(), this.activeCountProvider.get());
    }

    public static Factory<RequestDispatcher> newInstance(Provider<HttpThreadPool> taskExecutorProvider, Provider<HttpEngine> connectionPoolProvider, Provider<ResponseDispatcher> responseDispatcherProvider, Provider<HttpConfig> httpClientConfigProvider, Provider<PriorityBlockingQueue<Submission>> pendingQueueProvider, Provider<AtomicInteger> activeCountProvider) {
        return new RequestDispatcherFactory(taskExecutorProvider, connectionPoolProvider, responseDispatcherProvider, httpClientConfigProvider, pendingQueueProvider, activeCountProvider);
    }
}
