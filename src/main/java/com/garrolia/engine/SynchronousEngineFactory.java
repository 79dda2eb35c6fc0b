/*
 * Dagger factory that builds a SynchronousEngine from four providers: a connection engine, a
 * response dispatcher, a config and the request table DAO. Each get() or newInstance() call reads
 * all four providers again and builds a new engine, so each result keeps its own cached connection
 * engine.
 */
package com.garrolia.engine;

import com.garrolia.HttpConfig;
import com.garrolia.client.HttpEngine;
import com.garrolia.room.PersistableRequestDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SynchronousEngineFactory implements Factory<SynchronousEngine> {
  private final Provider<HttpEngine> queueProvider;

  private final Provider<ResponseDispatcher> handlerProvider;

  private final Provider<HttpConfig> configProvider;

  private final Provider<PersistableRequestDao> daoProvider;

  @Override
  public SynchronousEngine get() {
    return newInstance();
  }

  public SynchronousEngineFactory(
      Provider<HttpEngine> queueProvider,
      Provider<ResponseDispatcher> handlerProvider,
      Provider<HttpConfig> configProvider,
      Provider<PersistableRequestDao> daoProvider) {
    // These asserts are checked only when assertions are enabled, so in a normal run a null
    // provider is stored without complaint.
    assert queueProvider != null;
    this.queueProvider = queueProvider;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert daoProvider != null;
    this.daoProvider = daoProvider;
  }

  public SynchronousEngine newInstance() {
    // The providers are read in constructor order: queue, dispatcher, config, DAO.
    return new SynchronousEngine(
        queueProvider.get(), handlerProvider.get(), configProvider.get(), daoProvider.get());
  }

  public static Factory<SynchronousEngine> create(
      Provider<HttpEngine> queueProvider,
      Provider<ResponseDispatcher> handlerProvider,
      Provider<HttpConfig> configProvider,
      Provider<PersistableRequestDao> daoProvider) {
    return new SynchronousEngineFactory(
        queueProvider, handlerProvider, configProvider, daoProvider);
  }
}
