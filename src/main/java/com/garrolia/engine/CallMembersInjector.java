/*
 * Sets the dispatcher field of a RequestCall from the provider given at construction; create is a
 * static shortcut to the constructor.
 */
package com.garrolia.engine;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for {@link RequestCall}.
 */
public final class CallMembersInjector implements MembersInjector<RequestCall> {
    /**
     * Always true, so the constructor's null check never throws and a null provider is kept until
     * injectMembers calls get on it.
     */
    private static final boolean assertionsOff;
    private final Provider<RequestSubmitter> dependencyProvider;

    static {
        assertionsOff = true;
    }

    public CallMembersInjector(Provider<RequestSubmitter> dependencyProvider) {
        if (!assertionsOff && dependencyProvider == null) {
            throw new AssertionError();
        }
        this.dependencyProvider = dependencyProvider;
    }

    public static MembersInjector<RequestCall> create(Provider<RequestSubmitter> dependencyProvider) {
        return new CallMembersInjector(dependencyProvider);
    }

    @Override
    public void injectMembers(RequestCall instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked again on each injection, so whether calls share one dispatcher
        // depends on what it returns.
        instance.dispatcher = this.dependencyProvider.get();
    }
}
