/*
 * Fills RequestRunner's public fields queue, scheduler and context from three providers. Each call
 * to injectMembers fetches fresh values from every provider, so the runner gets whatever they
 * return at that moment.
 */
package com.garrolia;

import android.content.Context;

import dagger.MembersInjector;

import com.garrolia.work.RunningRequests;

import javax.inject.Provider;

public final class RequestRunner_MembersInjector implements MembersInjector<RequestRunner> {
	/**
	 * Always true after the static block, so the constructor never throws AssertionError for a
	 * null provider.
	 */
	private static final boolean $assertionsOff;
	private final Provider<RequestQueue> queueProvider;
	private final Provider<RunningRequests> schedulerProvider;
	private final Provider<Context> contextProvider;

	static  {
		$assertionsOff = true;
	}

	public RequestRunner_MembersInjector(Provider<RequestQueue> queueProvider, Provider<RunningRequests> schedulerProvider, Provider<Context> contextProvider) {
		if (!$assertionsOff && (queueProvider == null)) {
			throw new AssertionError();
		}
		this.queueProvider = queueProvider;
		if (!$assertionsOff && (schedulerProvider == null)) {
			throw new AssertionError();
		}
		this.schedulerProvider = schedulerProvider;
		if (!$assertionsOff && (contextProvider == null)) {
			throw new AssertionError();
		}
		this.contextProvider = contextProvider;
	}

	public static MembersInjector<RequestRunner> create(Provider<RequestQueue> queueProvider, Provider<RunningRequests> schedulerProvider, Provider<Context> contextProvider) {
		return new RequestRunner_MembersInjector(queueProvider, schedulerProvider, contextProvider);
	}

	@Override
	public void injectMembers(RequestRunner instance) {
		// Only a null target is rejected; fields are then assigned in the order queue, scheduler,
		// context.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.queue = this.queueProvider.get();
		instance.scheduler = this.schedulerProvider.get();
		instance.context = this.contextProvider.get();
	}
}
