/*
 * Supplies the HttpEngine that performs network calls from the client config and the library
 * config.
 */
package com.garrolia.di;

import com.garrolia.HttpConfig;
import com.garrolia.client.HttpEngine;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

import javax.inject.Provider;

/**
 * Each get() resolves the request factory and the config, then asks the module for an engine: the
 * config's engine if set, else a new OkHttpEngine.
 */
public final class RequestHandlerFactory implements Factory<HttpEngine> {
  private final HttpModule module;
  
  private final Provider<com.garrolia.client.HttpConfig> requestFactoryProvider;
  
  private final Provider<HttpConfig> configProvider;
  
  @Override
  public HttpEngine get() {  
    // The component scopes this factory, so one engine is shared by the synchronous engine and the
    // request dispatcher.
    return provideRequestHandler();
  }
  
  public RequestHandlerFactory(
      HttpModule module, 
      Provider<com.garrolia.client.HttpConfig> requestFactoryProvider, 
      Provider<HttpConfig> configProvider) {  
    assert module != null;
    this.module = module;
    assert requestFactoryProvider != null;
    this.requestFactoryProvider = requestFactoryProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  public HttpEngine provideRequestHandler() {  
    // requestFactoryProvider.get() is evaluated before the module chooses, so the client config is
    // resolved even when the config supplies its own engine and the module returns that engine
    // without reading it.
    HttpEngine result =  Preconditions.checkNotNull(
        module.provideRequestHandler(requestFactoryProvider.get(), configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }
  
  public static Factory<HttpEngine> create(
      HttpModule module, 
      Provider<com.garrolia.client.HttpConfig> requestFactoryProvider, 
      Provider<HttpConfig> configProvider) {  
    return new RequestHandlerFactory(module, requestFactoryProvider, configProvider);
  }
}
