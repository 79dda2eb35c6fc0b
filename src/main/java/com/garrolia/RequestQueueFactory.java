/*
 * Implements Factory<RequestQueue> by building a RequestQueue from three providers. Each call to
 * get() builds a new queue from the values the providers return at that moment, so queues are not
 * shared unless an outer scope caches them.
 */
package com.garrolia;

import dagger.internal.Factory;

import com.garrolia.engine.RequestManager;
import com.garrolia.engine.ResponseDispatcher;

import javax.inject.Provider;

public final class RequestQueueFactory implements Factory<RequestQueue> {
	/**
	 * Set to true in the static block, so the constructor's null checks are skipped and a null
	 * provider is stored as given.
	 */
	private static final boolean $assertionsOff;
	private final Provider<ResponseDispatcher> storeProvider;
	private final Provider<RequestManager> requestManagerProvider;
	private final Provider<HttpConfig> configProvider;

	static  {
		$assertionsOff = true;
	}

	@Override
	public RequestQueue get() {
		return createQueue();
	}

	public RequestQueueFactory(Provider<ResponseDispatcher> storeProvider, Provider<RequestManager> requestManagerProvider, Provider<HttpConfig> configProvider) {
		if (!$assertionsOff && (storeProvider == null)) {
			throw new AssertionError();
		}
		this.storeProvider = storeProvider;
		if (!$assertionsOff && (requestManagerProvider == null)) {
			throw new AssertionError();
		}
		this.requestManagerProvider = requestManagerProvider;
		if (!$assertionsOff && (configProvider == null)) {
			throw new AssertionError();
		}
		this.configProvider = configProvider;
	}

	/**
	 * Every call constructs a new queue; with logging on, each construction registers its two
	 * loggers with LogBackend again.
	 */
	public RequestQueue createQueue() {
		return new RequestQueue(storeProvider.get(), requestManagerProvider.get(), configProvider.get());
	}

	/**
	 * Static entry point that returns the same result as calling the constructor directly.
	 */
	public static Factory<RequestQueue> create(Provider<ResponseDispatcher> storeProvider, Provider<RequestManager> requestManagerProvider, Provider<HttpConfig> configProvider) {
		return new RequestQueueFactory(storeProvider, requestManagerProvider, configProvider);
	}
}
