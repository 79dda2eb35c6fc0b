/*
 * Dagger factory that builds a WorkScheduler from an executor provider and a provider of
 * HttpWorkRequestFactory. Every get() call delegates to newInstance(), which builds a new
 * scheduler.
 */
package com.garrolia.engine;

import com.garrolia.work.HttpWorkRequestFactory;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class WorkSchedulerFactory implements Factory<WorkScheduler> {
  private final Provider<Executor> executorProvider;

  private final Provider<HttpWorkRequestFactory> workManagerProvider;

  @Override
  public WorkScheduler get() {
    return newInstance();
  }

  public WorkSchedulerFactory(
      Provider<Executor> executorProvider,
      Provider<HttpWorkRequestFactory> workManagerProvider) {
    // These asserts run only when assertions are enabled.
    assert executorProvider != null;
    this.executorProvider = executorProvider;
    assert workManagerProvider != null;
    this.workManagerProvider = workManagerProvider;
  }

  public WorkScheduler newInstance() {
    return new WorkScheduler(executorProvider.get(), workManagerProvider.get());
  }

  public static Factory<WorkScheduler> create(
      Provider<Executor> executorProvider,
      Provider<HttpWorkRequestFactory> workManagerProvider) {
    // The static create method is the entry point and returns the factory as the Dagger Factory
    // type.
    return new WorkSchedulerFactory(executorProvider, workManagerProvider);
  }
}
