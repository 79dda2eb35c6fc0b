/*
 * Supplies the client-level HttpConfig from the library-level HttpConfig: it resolves the library
 * config and lets HttpModule return the client config set on it, or one built from its settings.
 * Two types share the simple name HttpConfig, so the client one is written fully qualified
 * throughout. The component scopes this factory, so the build from settings runs at most once.
 */
package com.garrolia.di;

import com.garrolia.HttpConfig;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

import javax.inject.Provider;

public final class RequestFactoryFactory implements Factory<com.garrolia.client.HttpConfig> {
  private final HttpModule module;
  
  private final Provider<HttpConfig> configProvider;
  
  @Override
  public com.garrolia.client.HttpConfig get() {  
    return provideRequestFactory();
  }
  
  public RequestFactoryFactory(HttpModule module, Provider<HttpConfig> configProvider) {  
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  public com.garrolia.client.HttpConfig provideRequestFactory() {  
    com.garrolia.client.HttpConfig result =  Preconditions.checkNotNull(
        module.provideRequestFactory(configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }
  
  public static Factory<com.garrolia.client.HttpConfig> create(
      HttpModule module, Provider<HttpConfig> configProvider) {  
    return new RequestFactoryFactory(module, configProvider);
  }
}
