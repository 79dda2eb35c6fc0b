package com.garrolia.di;

import com.garrolia.HttpConfig;
import com.garrolia.http.RequestConfigFactory;

import inject.internal.Factory;
import com.garrolia.util.Preconditions;

import javax.inject.Provider;

/**
 * Each get() reads the config and asks the module again; nothing is cached here.
 */
public final class RequestFactoryFactory implements Factory<RequestConfigFactory> {
  private final HttpModule module;
  
  private final Provider<HttpConfig> configProvider;
  
  @Override
  public RequestConfigFactory get() {  
    return provideRequestFactory();
  }
  
  public RequestFactoryFactory(HttpModule module, Provider<HttpConfig> configProvider) {  
    // assert runs only with -ea. Otherwise a null module is stored and fails on the first get().
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  public RequestConfigFactory provideRequestFactory() {  
    RequestConfigFactory result =  Preconditions.checkNotNull(
        module.provideRequestFactory(configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }
  
  public static Factory<RequestConfigFactory> create(
      HttpModule module, Provider<HttpConfig> configProvider) {  
    return new RequestFactoryFactory(module, configProvider);
  }
}
