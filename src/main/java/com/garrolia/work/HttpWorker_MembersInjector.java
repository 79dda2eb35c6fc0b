/*
 * Dagger members injector for HttpWorker: it keeps one provider per injected field, and
 * injectMembers assigns a value from each provider straight into the worker's public fields. The
 * providers are asked on every injection, so whether workers share a DAO, queue or scheduler
 * depends on how those providers are bound.
 */
package com.garrolia.work;

import com.garrolia.RequestQueue;
import com.garrolia.engine.WorkScheduler;
import com.garrolia.room.PersistableRequestDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HttpWorker_MembersInjector implements MembersInjector<HttpWorker> {
  private final Provider<PersistableRequestDao> requestDaoProvider;

  private final Provider<RequestQueue> workerRegistryProvider;

  private final Provider<HttpWorkRequestFactory> requestFactoryProvider;

  private final Provider<RunningRequests> runningRequestsProvider;

  private final Provider<WorkScheduler> workSchedulerProvider;

  public HttpWorker_MembersInjector(
      Provider<PersistableRequestDao> requestDaoProvider,
      Provider<RequestQueue> workerRegistryProvider,
      Provider<HttpWorkRequestFactory> requestFactoryProvider,
      Provider<RunningRequests> runningRequestsProvider,
      Provider<WorkScheduler> workSchedulerProvider) {
    // These null checks apply only when assertions are enabled.
    assert requestDaoProvider != null;
    this.requestDaoProvider = requestDaoProvider;
    assert workerRegistryProvider != null;
    this.workerRegistryProvider = workerRegistryProvider;
    assert requestFactoryProvider != null;
    this.requestFactoryProvider = requestFactoryProvider;
    assert runningRequestsProvider != null;
    this.runningRequestsProvider = runningRequestsProvider;
    assert workSchedulerProvider != null;
    this.workSchedulerProvider = workSchedulerProvider;
  }

  /**
   * Wraps the constructor; the arguments follow the same order as the fields.
   */
  public static MembersInjector<HttpWorker> create(
      Provider<PersistableRequestDao> requestDaoProvider,
      Provider<RequestQueue> workerRegistryProvider,
      Provider<HttpWorkRequestFactory> requestFactoryProvider,
      Provider<RunningRequests> runningRequestsProvider,
      Provider<WorkScheduler> workSchedulerProvider) {
    return new HttpWorker_MembersInjector(
        requestDaoProvider,
        workerRegistryProvider,
        requestFactoryProvider,
        runningRequestsProvider,
        workSchedulerProvider);
  }

  @Override
  public void injectMembers(HttpWorker instance) {
    // A null target fails at once with a message, before any field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written directly, so in HttpWorker they must stay non-private and non-final.
    instance.requestDao = requestDaoProvider.get();
    instance.workerRegistry = workerRegistryProvider.get();
    instance.requestFactory = requestFactoryProvider.get();
    instance.runningRequests = runningRequestsProvider.get();
    instance.workScheduler = workSchedulerProvider.get();
  }
}
