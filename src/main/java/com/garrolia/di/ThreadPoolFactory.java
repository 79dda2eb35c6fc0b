/*
 * Supplies the HttpThreadPool that HttpModule.createHttpThreadPool builds. The component scopes it
 * and gives it only to the request dispatcher, which makes the dispatcher its sole holder within
 * the component.
 */
package com.garrolia.di;

import com.garrolia.engine.HttpThreadPool;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

public final class ThreadPoolFactory implements Factory<HttpThreadPool> {
  private final HttpModule module;

  @Override
  public HttpThreadPool get() {  
    return provideThreadPool();
  }

  public ThreadPoolFactory(HttpModule module) {  
    assert module != null;
    this.module = module;
  }

  public HttpThreadPool provideThreadPool() {  
    HttpThreadPool result =  Preconditions.checkNotNull(module.createHttpThreadPool(), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<HttpThreadPool> create(HttpModule module) {  
    return new ThreadPoolFactory(module);
  }
}
