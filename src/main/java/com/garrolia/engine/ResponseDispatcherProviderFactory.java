/*
 * Builds a ResponseDispatcher from providers of the thread pool, the main-thread executor and the
 * running-requests tracker. Each get or create reads all three providers again and constructs a
 * new dispatcher; newInstance only wraps the constructor.
 */
package com.garrolia.engine;

import dagger.internal.Factory;

import com.garrolia.work.RunningRequests;

import java.util.concurrent.ThreadPoolExecutor;

import javax.inject.Provider;

/**
 * Dagger factory for {@link ResponseDispatcher}.
 */
public final class ResponseDispatcherProviderFactory implements Factory<ResponseDispatcher> {
    /**
     * Always true, so the null checks below never throw and a null provider is stored, failing
     * only when create calls get on it.
     */
    private static final boolean assertionsOff;
    /**
     * Its pool runs deliveries for retryable requests that are not cacheable.
     */
    private final Provider<ThreadPoolExecutor> threadPoolProvider;
    private final Provider<MainThreadExecutor> mainExecutorProvider;
    private final Provider<RunningRequests> workTrackerProvider;

    static {
        assertionsOff = true;
    }

    @Override
    public ResponseDispatcher get() {
        return create();
    }

    public ResponseDispatcherProviderFactory(Provider<ThreadPoolExecutor> threadPoolProvider, Provider<MainThreadExecutor> mainExecutorProvider, Provider<RunningRequests> workTrackerProvider) {
        if (!assertionsOff && threadPoolProvider == null) {
            throw new AssertionError();
        }
        this.threadPoolProvider = threadPoolProvider;
        if (!assertionsOff && mainExecutorProvider == null) {
            throw new AssertionError();
        }
        this.mainExecutorProvider = mainExecutorProvider;
        if (!assertionsOff && workTrackerProvider == null) {
            throw new AssertionError();
        }
        this.workTrackerProvider = workTrackerProvider;
    }

    public ResponseDispatcher create() {
        // Whether two dispatchers share one pool, executor or tracker depends on what each
        // provider returns on these calls.
        return new ResponseDispatcher(this.threadPoolProvider.get(), this.mainExecutorProvider.get(), this.workTrackerProvider.get());
    }

    public static Factory<ResponseDispatcher> newInstance(Provider<ThreadPoolExecutor> threadPoolProvider, Provider<MainThreadExecutor> mainExecutorProvider, Provider<RunningRequests> workTrackerProvider) {
        return new ResponseDispatcherProviderFactory(threadPoolProvider, mainExecutorProvider, workTrackerProvider);
    }
}
