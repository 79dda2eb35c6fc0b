/*
 * Supplies a Boolean flag derived from the HttpConfig. Each call resolves the config through
 * configProvider, then HttpModule.provideRetryFlag picks the value, which is the config's debug
 * setting. The module returns a primitive boolean that is boxed before the null check, so that
 * check receives a non-null value here.
 */
package com.garrolia.di;

import com.garrolia.HttpConfig;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

import javax.inject.Provider;

public final class ConfigFlagFactory implements Factory<Boolean> {
  private final HttpModule module;

  private final Provider<HttpConfig> configProvider;

  @Override
  public Boolean get() {  
    return provideRetryFlag();
  }

  public ConfigFlagFactory(HttpModule module, Provider<HttpConfig> configProvider) {  
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  public Boolean provideRetryFlag() {  
    Boolean result =  Preconditions.checkNotNull(
        module.provideRetryFlag(configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Boolean> create(
      HttpModule module, Provider<HttpConfig> configProvider) {  
    return new ConfigFlagFactory(module, configProvider);
  }
}
