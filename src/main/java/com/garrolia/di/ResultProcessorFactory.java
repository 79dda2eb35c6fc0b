/*
 * Feeds the request submitter its RequestListener; in the component this factory is scoped, so the
 * listener is read from the config once and then shared.
 */
package com.garrolia.di;

import com.garrolia.HttpConfig;
import com.garrolia.request.listener.RequestListener;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the RequestListener the module takes from config.getRequestListener(). Each get()
 * reads the config again.
 */
public final class ResultProcessorFactory implements Factory<RequestListener> {
  private final HttpModule module;

  private final Provider<HttpConfig> configProvider;

  @Override
  public RequestListener get() {
    return provideResultProcessor();
  }

  public ResultProcessorFactory(HttpModule module, Provider<HttpConfig> configProvider) {
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  public RequestListener provideResultProcessor() {
    // The module returns config.getRequestListener() as is, so a config without a listener hands
    // null to this check.
    RequestListener result =  Preconditions.checkNotNull(
        module.provideResultProcessor(configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<RequestListener> create(
      HttpModule module, Provider<HttpConfig> configProvider) {
    return new ResultProcessorFactory(module, configProvider);
  }
}
