/*
 * Dagger factory that builds a WorkEngine from four providers: the request table DAO, an executor,
 * a WorkScheduler and a response dispatcher. Each get() or newInstance() call reads every provider
 * again, so each engine gets whatever those providers return at that moment.
 */
package com.garrolia.engine;

import com.garrolia.room.PersistableRequestDao;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class WorkEngineFactory implements Factory<WorkEngine> {
  private final Provider<PersistableRequestDao> daoProvider;

  private final Provider<Executor> executorProvider;

  private final Provider<WorkScheduler> schedulerProvider;

  private final Provider<ResponseDispatcher> handlerProvider;

  @Override
  public WorkEngine get() {
    return newInstance();
  }

  public WorkEngineFactory(
      Provider<PersistableRequestDao> daoProvider,
      Provider<Executor> executorProvider,
      Provider<WorkScheduler> schedulerProvider,
      Provider<ResponseDispatcher> handlerProvider) {
    // These asserts are checked only when assertions are enabled; in a normal run the fields are
    // assigned without any null check.
    assert daoProvider != null;
    this.daoProvider = daoProvider;
    assert executorProvider != null;
    this.executorProvider = executorProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
  }

  public WorkEngine newInstance() {
    // The arguments follow constructor order: DAO, executor, scheduler, dispatcher.
    return new WorkEngine(
        daoProvider.get(), executorProvider.get(), schedulerProvider.get(), handlerProvider.get());
  }

  /**
   * Static entry point that returns the factory as the Dagger Factory type.
   */
  public static Factory<WorkEngine> create(
      Provider<PersistableRequestDao> daoProvider,
      Provider<Executor> executorProvider,
      Provider<WorkScheduler> schedulerProvider,
      Provider<ResponseDispatcher> handlerProvider) {
    return new WorkEngineFactory(daoProvider, executorProvider, schedulerProvider, handlerProvider);
  }
}
