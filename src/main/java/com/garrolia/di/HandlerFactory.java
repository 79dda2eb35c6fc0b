/*
 * Supplies the MainThreadExecutor from HttpModule.createHandler, which builds a new one on each
 * call. The component scopes the result and passes it to the response dispatcher together with the
 * response thread pool.
 */
package com.garrolia.di;

import com.garrolia.engine.MainThreadExecutor;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

public final class HandlerFactory implements Factory<MainThreadExecutor> {
  private final HttpModule module;
  
  @Override
  public MainThreadExecutor get() {  
    return provideHandler();
  }
  
  public HandlerFactory(HttpModule module) {  
    assert module != null;
    this.module = module;
  }
  
  public MainThreadExecutor provideHandler() {  
    MainThreadExecutor result =  Preconditions.checkNotNull(module.createHandler(), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }
  
  public static Factory<MainThreadExecutor> create(HttpModule module) {  
    return new HandlerFactory(module);
  }
}
