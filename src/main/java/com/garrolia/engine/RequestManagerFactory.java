package com.garrolia.engine;

import com.garrolia.room.PersistableRequestDao;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for RequestManager. Every get() builds a new manager; nothing is cached here.
 */
public final class RequestManagerFactory implements Factory<RequestManager> {
  private final Provider<com.garrolia.engine.ResponseDispatcher> responseDispatcherProvider;

  private final Provider<RequestSubmitter> requestSubmitterProvider;

  private final Provider<PersistableRequestDao> daoProvider;

  @Override
  public RequestManager get() {
    return newInstance();
  }

  public RequestManagerFactory(
      Provider<com.garrolia.engine.ResponseDispatcher> responseDispatcherProvider,
      Provider<RequestSubmitter> requestSubmitterProvider,
      Provider<PersistableRequestDao> daoProvider) {
    // These asserts run only when assertions are enabled (-ea). Otherwise a null provider fails
    // later, in newInstance().
    assert responseDispatcherProvider != null;
    this.responseDispatcherProvider = responseDispatcherProvider;
    assert requestSubmitterProvider != null;
    this.requestSubmitterProvider = requestSubmitterProvider;
    assert daoProvider != null;
    this.daoProvider = daoProvider;
  }

  /**
   * Each call asks all three providers for a value, in constructor argument order, and passes them
   * straight to RequestManager.
   */
  public RequestManager newInstance() {
    return new RequestManager(
        responseDispatcherProvider.get(), requestSubmitterProvider.get(), daoProvider.get());
  }

  /**
   * Static entry point. Same as calling the constructor; the instance is returned as the Factory
   * interface.
   */
  public static Factory<RequestManager> create(
      Provider<com.garrolia.engine.ResponseDispatcher> responseDispatcherProvider,
      Provider<RequestSubmitter> requestSubmitterProvider,
      Provider<PersistableRequestDao> daoProvider) {
    return new RequestManagerFactory(responseDispatcherProvider, requestSubmitterProvider, daoProvider);
  }
}
