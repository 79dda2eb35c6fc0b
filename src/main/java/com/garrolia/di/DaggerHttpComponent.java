/*
 * Wires the whole HTTP stack together from one HttpModule: initialize builds a provider for each
 * dependency and wraps most of them in ScopedProvider, so each is created once per component and
 * then shared. The providers are chained, so the engines, dispatchers, request router and request
 * queue all receive the same config, DAO, executors and response dispatcher. Scoped providers
 * create nothing until first asked; the inject methods, getConfig and createWorker are the entry
 * points that trigger creation. The Builder requires a module before it constructs the component.
 */
package com.garrolia.di;

import android.content.Context;

import com.garrolia.HttpConfig;
import com.garrolia.RequestQueue;
import com.garrolia.RequestQueueFactory;
import com.garrolia.RequestRunner;
import com.garrolia.RequestRunner_MembersInjector;
import com.garrolia.convert.Converter.ConverterFactory;
import com.garrolia.engine.CallMembersInjector;
import com.garrolia.engine.RequestManager;
import com.garrolia.engine.RequestRouter;
import com.garrolia.engine.HttpThreadPool;
import com.garrolia.engine.MainThreadExecutor;
import com.garrolia.engine.RequestCall;
import com.garrolia.engine.RequestDispatcher;
import com.garrolia.engine.RequestSubmitter;
import com.garrolia.engine.RequestDispatcherFactory;
import com.garrolia.engine.RequestSubmitterFactory;
import com.garrolia.engine.RequestManagerFactory;
import com.garrolia.engine.RequestRouterFactory;
import com.garrolia.engine.ResponseDispatcher;
import com.garrolia.engine.ResponseDispatcherProviderFactory;
import com.garrolia.engine.SynchronousEngine;
import com.garrolia.engine.SynchronousEngineFactory;
import com.garrolia.engine.WorkEngine;
import com.garrolia.engine.WorkEngineFactory;
import com.garrolia.engine.WorkScheduler;
import com.garrolia.engine.WorkSchedulerFactory;
import com.garrolia.client.EngineMembersInjector;
import com.garrolia.client.HttpEngine;
import com.garrolia.client.OkHttpEngine;
import com.garrolia.request.Submission;
import com.garrolia.request.body.ConvertedRequest;
import com.garrolia.request.body.ConvertedRequestInjector;
import com.garrolia.request.listener.RequestListener;
import com.garrolia.room.PersistableRequestDao;
import com.garrolia.room.RequestPersistanceDatabase;
import com.garrolia.work.EnqueuedWorkRescheduler;
import com.garrolia.work.EnqueuedWorkRescheduler_Factory;
import com.garrolia.work.HttpWorkRequestFactory;
import com.garrolia.work.HttpWorkRequestFactory_Factory;
import com.garrolia.work.HttpWorker;
import com.garrolia.work.HttpWorker_MembersInjector;
import com.garrolia.work.RunningRequests;
import com.garrolia.work.RunningRequestsFactory;

import dagger.MembersInjector;
import com.garrolia.util.Preconditions;
import dagger.internal.ScopedProvider;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

public final class DaggerHttpComponent implements HttpComponent {
  private Provider<RequestListener> requestListenerProvider;

  private Provider<RequestSubmitter> requestSubmitterProvider;

  private Provider<RequestDispatcher> requestDispatcherProvider;

  private Provider<MainThreadExecutor> handlerProvider;

  /**
   * Single-thread executor from HttpModule.createExecutor, shared by the work scheduler and the
   * work engine.
   */
  private Provider<Executor> responseExecutorProvider;

  private Provider<RunningRequests> runningRequestsProvider;

  /**
   * Response pool from HttpModule.createResponseThreadPool; in initialize only the response
   * dispatcher receives it.
   */
  private Provider<ThreadPoolExecutor> threadPoolProvider;

  private Provider<ResponseDispatcher> responseDispatcherProvider;

  /**
   * Shared priority queue of submissions; in initialize only the request dispatcher receives it,
   * alongside counterProvider.
   */
  private Provider<PriorityBlockingQueue<Submission>> queueProvider;

  private Provider<AtomicInteger> counterProvider;

  private Provider<HttpConfig> configProvider;

  /**
   * Client-level config, written in full because it shares its simple name with the library
   * HttpConfig.
   */
  private Provider<com.garrolia.client.HttpConfig> clientConfigProvider;

  private Provider<HttpEngine> httpEngineProvider;

  private Provider<RequestPersistanceDatabase> databaseProvider;

  private Provider<PersistableRequestDao> requestDaoProvider;

  private Provider<SynchronousEngine> synchronousEngineProvider;

  private Provider<HttpThreadPool> networkExecutorProvider;

  private Provider<ConverterFactory> converterFactoryProvider;

  /**
   * Holds the value of HttpModule.provideRetryFlag, which is the config's debug setting, and in
   * initialize it goes only to the request router.
   */
  private Provider<Boolean> qos1DisabledProvider;

  private MembersInjector<OkHttpEngine> engineInjector;

  private Provider<RequestRouter> requestRouterProvider;

  /**
   * The only module-backed provider left unscoped; module.getContext() returns the same field each
   * time, so the Context is still shared.
   */
  private Provider<Context> contextProvider;

  private MembersInjector<RequestRunner> requestRunnerInjector;

  private Provider<RequestQueue> requestQueueProvider;

  private MembersInjector<ConvertedRequest> convertedRequestInjector;

  private Provider<HttpWorkRequestFactory> workRequestFactoryProvider;

  private MembersInjector<HttpWorker> workerInjector;

  private Provider<WorkScheduler> workSchedulerProvider;

  private Provider<WorkEngine> workEngineProvider;

  private MembersInjector<RequestCall> callInjector;

  private Provider<RequestManager> requestManagerProvider;

  private Provider<EnqueuedWorkRescheduler> reschedulerProvider;

  /**
   * Private, so a component is made only through Builder.build(), which has already checked that a
   * module was set.
   */
  private DaggerHttpComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }
  
  public static Builder builder() {  
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  
    
    // Config is built first because most later providers take configProvider; scoping it means
    // module.getConfig() runs at most once and every consumer sees the same HttpConfig.
    this.configProvider = ScopedProvider.create(ConfigFactory.create(builder.httpModule));
    // Fills an OkHttpEngine handed to injectEngine with the scoped config, its only dependency.
    this.engineInjector = EngineMembersInjector.create(configProvider);
    this.threadPoolProvider =
        ScopedProvider.create(ResponseExecutorFactory.create(builder.httpModule));
    this.handlerProvider = ScopedProvider.create(HandlerFactory.create(builder.httpModule));
    this.runningRequestsProvider = ScopedProvider.create(RunningRequestsFactory.create());
    // The response dispatcher takes the response pool, the main-thread executor and
    // runningRequestsProvider; newInstance receives the provider fields as they are at this point,
    // so all three must be assigned above or it would get null.
    this.responseDispatcherProvider =
        ScopedProvider.create(
            ResponseDispatcherProviderFactory.newInstance(
                threadPoolProvider, handlerProvider, runningRequestsProvider));
    // Must be assigned before httpEngineProvider, which passes clientConfigProvider to
    // RequestHandlerFactory.
    this.clientConfigProvider =
        ScopedProvider.create(RequestFactoryFactory.create(builder.httpModule, configProvider));
    this.httpEngineProvider =
        ScopedProvider.create(
            RequestHandlerFactory.create(builder.httpModule, clientConfigProvider, configProvider));
    this.databaseProvider =
        ScopedProvider.create(DatabaseFactory.create(builder.httpModule));
    // The DAO is taken from the scoped database, so the synchronous engine, work engine, request
    // manager and worker injector share one Room database.
    this.requestDaoProvider =
        ScopedProvider.create(RequestDaoFactory.create(builder.httpModule, databaseProvider));
    // The synchronous path needs the engine, response dispatcher, config and DAO, all assigned
    // above.
    this.synchronousEngineProvider =
        ScopedProvider.create(
            SynchronousEngineFactory.create(
                httpEngineProvider, responseDispatcherProvider, configProvider, requestDaoProvider));
    this.networkExecutorProvider =
        ScopedProvider.create(ThreadPoolFactory.create(builder.httpModule));
    this.queueProvider =
        ScopedProvider.create(QueueFactory.create(builder.httpModule));
    this.counterProvider =
        ScopedProvider.create(CounterFactory.create(builder.httpModule));
    // The dispatcher combines the network pool, engine, response dispatcher, config, queue and
    // counter; the queue and counter are scoped, so they stay the single shared instances.
    this.requestDispatcherProvider =
        ScopedProvider.create(
            RequestDispatcherFactory.newInstance(
                networkExecutorProvider, httpEngineProvider, responseDispatcherProvider,
                configProvider, queueProvider, counterProvider));
    this.responseExecutorProvider =
        ScopedProvider.create(ExecutorFactory.create(builder.httpModule));
      // Must be assigned before workSchedulerProvider, which takes it as an argument.
      this.workRequestFactoryProvider =
              ScopedProvider.create(HttpWorkRequestFactory_Factory.create());

      this.workSchedulerProvider =
        ScopedProvider.create(
                    WorkSchedulerFactory.create(
                            responseExecutorProvider,
                            workRequestFactoryProvider));
    // The work engine shares the single-thread executor and the work scheduler built just above.
    this.workEngineProvider =
        ScopedProvider.create(
            WorkEngineFactory.create(
                requestDaoProvider, responseExecutorProvider, workSchedulerProvider, responseDispatcherProvider));
    this.qos1DisabledProvider = ScopedProvider.create(ConfigFlagFactory.create(builder.httpModule, configProvider));
    // The router receives all three execution paths plus the flag, so the synchronous engine,
    // request dispatcher and work engine must already be assigned.
    this.requestRouterProvider = ScopedProvider.create(RequestRouterFactory.newInstance(synchronousEngineProvider, requestDispatcherProvider, workEngineProvider, qos1DisabledProvider));
    this.requestListenerProvider = ScopedProvider.create(ResultProcessorFactory.create(builder.httpModule, configProvider));
    // Submitter, manager and queue form a chain in which each takes the provider assigned on the
    // line before it, so these three lines cannot be reordered.
    this.requestSubmitterProvider = ScopedProvider.create(RequestSubmitterFactory.create(requestRouterProvider, requestListenerProvider));
    this.requestManagerProvider = ScopedProvider.create(RequestManagerFactory.create(responseDispatcherProvider, requestSubmitterProvider, requestDaoProvider));
    this.requestQueueProvider = ScopedProvider.create(RequestQueueFactory.create(responseDispatcherProvider, requestManagerProvider, configProvider));
    this.contextProvider =
        ContextFactory.create(builder.httpModule);
    // Runner injection needs the request queue, so it has to follow the chain above.
    this.requestRunnerInjector = RequestRunner_MembersInjector.create(requestQueueProvider, runningRequestsProvider, contextProvider);
    this.converterFactoryProvider =
        ScopedProvider.create(ConverterFactoryFactory.create(builder.httpModule, configProvider));
    // Converted requests receive the config's converter factory through a scoped provider, so one
    // instance is shared.
    this.convertedRequestInjector = ConvertedRequestInjector.create(converterFactoryProvider);
    
      // Workers share the same DAO, request queue, work request factory, running requests and work
      // scheduler as the rest of the graph.
      this.workerInjector = HttpWorker_MembersInjector.create(requestDaoProvider, requestQueueProvider, workRequestFactoryProvider,
              runningRequestsProvider, workSchedulerProvider);
   // Calls receive only the submitter, which in turn leads to the router.
   this.callInjector = CallMembersInjector.create(requestSubmitterProvider);
      this.reschedulerProvider =
              EnqueuedWorkRescheduler_Factory.create(workSchedulerProvider);
  }

  @Override
  public void injectEngine(OkHttpEngine engine) {
    engineInjector.injectMembers(engine);
  }

  @Override
  public void injectRunner(RequestRunner runner) {
    requestRunnerInjector.injectMembers(runner);
  }

  @Override
  public void injectWorker(HttpWorker worker) {
    workerInjector.injectMembers(worker);
  }

  @Override
  public void injectCall(RequestCall call) {
    callInjector.injectMembers(call);
  }

  @Override
  public HttpConfig getConfig() {
    // Returns the scoped config, the same instance every other provider received.
    return configProvider.get();
  }

  /**
   * Each call builds a new EnqueuedWorkRescheduler around whatever workSchedulerProvider.get()
   * returns.
   */
  @Override
  public EnqueuedWorkRescheduler createWorker() {
    // workSchedulerProvider is scoped, so every rescheduler returned here wraps the same
    // scheduler.
    return new EnqueuedWorkRescheduler(workSchedulerProvider.get());
  }

  /**
   * Holds the one required module; build() throws IllegalStateException when httpModule(...) was
   * never called.
   */
  public static final class Builder {
    private HttpModule httpModule;
    
    private Builder() {
    }
    
    public HttpComponent build() {  
      if (httpModule == null) {
        throw new IllegalStateException(HttpModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerHttpComponent(this);
    }
    
    public Builder httpModule(HttpModule httpModule) {  
      this.httpModule = Preconditions.checkNotNull(httpModule);
      return this;
    }
  }
}
