package com.garrolia.engine;

import com.garrolia.request.listener.RequestListener;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for RequestDispatcher2. Each get() returns a new dispatcher built from the
 * current router and listener.
 */
public final class RequestDispatcherFactory2 implements Factory<RequestDispatcher2> {
  private final Provider<RequestRouter> selectorProvider;

  private final Provider<RequestListener> registryProvider;

  @Override
  public RequestDispatcher2 get() {
    return newInstance();
  }

  public RequestDispatcherFactory2(
      Provider<RequestRouter> selectorProvider,
      Provider<RequestListener> registryProvider) {
    // Checked only with assertions enabled; otherwise a null provider fails in newInstance().
    assert selectorProvider != null;
    this.selectorProvider = selectorProvider;
    assert registryProvider != null;
    this.registryProvider = registryProvider;
  }

  /**
   * Both providers are asked again on every call. Whether the router and listener are shared
   * depends on their own bindings.
   */
  public RequestDispatcher2 newInstance() {
    return new RequestDispatcher2(selectorProvider.get(), registryProvider.get());
  }

  public static Factory<RequestDispatcher2> create(
      Provider<RequestRouter> selectorProvider,
      Provider<RequestListener> registryProvider) {
    return new RequestDispatcherFactory2(selectorProvider, registryProvider);
  }
}
