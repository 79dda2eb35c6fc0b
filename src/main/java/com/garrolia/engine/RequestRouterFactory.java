/*
 * Builds a RequestRouter from providers of the synchronous engine, the dispatcher, the work engine
 * and the QoS1-disabled flag. Each get or create reads every provider again and builds a new
 * router, and newInstance only wraps the constructor.
 */
package com.garrolia.engine;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for {@link RequestRouter}.
 */
public final class RequestRouterFactory implements Factory<RequestRouter> {
    /**
     * Always true, so the nested null checks in the constructor never throw and every provider is
     * stored as given.
     */
    private static final boolean assertionsOff;
    private final Provider<SynchronousEngine> immediateHandlerProvider;
    private final Provider<RequestDispatcher> defaultHandlerProvider;
    private final Provider<WorkEngine> qos1HandlerProvider;
    /**
     * Its Boolean is unboxed into the router's boolean parameter, so a null value throws
     * NullPointerException in create.
     */
    private final Provider<Boolean> qos1DisabledProvider;

    static {
        assertionsOff = true;
    }

    @Override
    public RequestRouter get() {
        return create();
    }

    public RequestRouterFactory(Provider<SynchronousEngine> immediateHandlerProvider, Provider<RequestDispatcher> defaultHandlerProvider, Provider<WorkEngine> qos1HandlerProvider, Provider<Boolean> qos1DisabledProvider) {
        if (!assertionsOff && immediateHandlerProvider == null) {
            throw new AssertionError();
        } else {
            this.immediateHandlerProvider = immediateHandlerProvider;
            if (!assertionsOff && defaultHandlerProvider == null) {
                throw new AssertionError();
            } else {
                this.defaultHandlerProvider = defaultHandlerProvider;
                if (!assertionsOff && qos1HandlerProvider == null) {
                    throw new AssertionError();
                } else {
                    this.qos1HandlerProvider = qos1HandlerProvider;
                    if (!assertionsOff && qos1DisabledProvider == null) {
                        throw new AssertionError();
                    } else {
                        this.qos1DisabledProvider = qos1DisabledProvider;
                    }
                }
            }
        }
    }

    public RequestRouter create() {
        // The flag steers retryable QoS1 requests: true sends them to the dispatcher instead of
        // the work engine.
        return new RequestRouter(this.immediateHandlerProvider.get(), this.defaultHandlerProvider.get(), this.qos1HandlerProvider.get(), this.qos1DisabledProvider.get());
    }

    public static Factory<RequestRouter> newInstance(Provider<SynchronousEngine> immediateHandlerProvider, Provider<RequestDispatcher> defaultHandlerProvider, Provider<WorkEngine> qos1HandlerProvider, Provider<Boolean> qos1DisabledProvider) {
        return new RequestRouterFactory(immediateHandlerProvider, defaultHandlerProvider, qos1HandlerProvider, qos1DisabledProvider);
    }
}
