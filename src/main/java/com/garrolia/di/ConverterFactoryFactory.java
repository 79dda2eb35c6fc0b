/*
 * Supplies the ConverterFactory for injection by resolving the HttpConfig first and leaving the
 * choice to HttpModule.
 */
package com.garrolia.di;

import com.garrolia.HttpConfig;
import com.garrolia.convert.Converter.ConverterFactory;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

import javax.inject.Provider;

/**
 * Each get() asks the module, which returns config.getConverterFactory(). That value must be a
 * ConverterFactory.
 */
public final class ConverterFactoryFactory implements Factory<ConverterFactory> {
  private final HttpModule module;

  private final Provider<HttpConfig> configProvider;

  @Override
  public ConverterFactory get() {
    return provideConverterFactory();
  }

  public ConverterFactoryFactory(HttpModule module, Provider<HttpConfig> configProvider) {
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  public ConverterFactory provideConverterFactory() {
    // configProvider is resolved on every call; in DaggerHttpComponent it is scoped, so each call
    // reads from the same HttpConfig instance, and this factory is itself scoped there, so one
    // converter factory is shared by all converted requests.
    ConverterFactory result =  Preconditions.checkNotNull(
        module.provideConverterFactory(configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<ConverterFactory> create(
      HttpModule module, Provider<HttpConfig> configProvider) {
    return new ConverterFactoryFactory(module, configProvider);
  }
}
