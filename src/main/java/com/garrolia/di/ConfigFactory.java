/*
 * Supplies the HttpConfig for injection by asking HttpModule, which reads it from its
 * ConfigProvider. get() and provideConfig() do the same work, and the module's result goes through
 * Preconditions.checkNotNull with the non-@Nullable @Provides message.
 */
package com.garrolia.di;

import com.garrolia.HttpConfig;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

public final class ConfigFactory implements Factory<HttpConfig> {
  private final HttpModule module;
  
  @Override
  public HttpConfig get() {  
    return provideConfig();
  }
  
  public ConfigFactory(HttpModule module) {  
    assert module != null;
    this.module = module;
  }
  
  public HttpConfig provideConfig() {  
    HttpConfig result =  Preconditions.checkNotNull(module.getConfig(), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<HttpConfig> create(HttpModule module) {  
    return new ConfigFactory(module);
  }
}
