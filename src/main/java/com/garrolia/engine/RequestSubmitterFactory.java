/*
 * Dagger factory that builds a RequestSubmitter from a router provider and a listener provider.
 * Both get() and newInstance() read the two providers again and build a new submitter each time.
 */
package com.garrolia.engine;

import com.garrolia.request.listener.RequestListener;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for RequestSubmitter. Each get() returns a new dispatcher built from the
 * current router and listener.
 */
public final class RequestSubmitterFactory implements Factory<RequestSubmitter> {
  private final Provider<RequestRouter> selectorProvider;

  private final Provider<RequestListener> registryProvider;

  @Override
  public RequestSubmitter get() {
    return newInstance();
  }

  public RequestSubmitterFactory(
      Provider<RequestRouter> selectorProvider,
      Provider<RequestListener> registryProvider) {
    // These asserts run only when the JVM has assertions enabled, so they do not check anything in
    // a normal run.
    assert selectorProvider != null;
    this.selectorProvider = selectorProvider;
    assert registryProvider != null;
    this.registryProvider = registryProvider;
  }

  public RequestSubmitter newInstance() {
    return new RequestSubmitter(selectorProvider.get(), registryProvider.get());
  }

  /**
   * The static entry point returns the factory typed as the Dagger Factory interface.
   */
  public static Factory<RequestSubmitter> create(
      Provider<RequestRouter> selectorProvider,
      Provider<RequestListener> registryProvider) {
    return new RequestSubmitterFactory(selectorProvider, registryProvider);
  }
}
