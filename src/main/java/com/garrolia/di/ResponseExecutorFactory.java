/*
 * Supplies the ThreadPoolExecutor that HttpModule.createResponseThreadPool builds, with up to five
 * threads and a 60-second keep-alive. The component scopes it and hands it to the response
 * dispatcher, so the response dispatcher keeps one pool.
 */
package com.garrolia.di;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

import java.util.concurrent.ThreadPoolExecutor;

public final class ResponseExecutorFactory implements Factory<ThreadPoolExecutor> {
  private final HttpModule module;
  
  @Override
  public ThreadPoolExecutor get() {  
    return provideResponseExecutor();
  }
  
  public ResponseExecutorFactory(HttpModule module) {  
    assert module != null;
    this.module = module;
  }

  public ThreadPoolExecutor provideResponseExecutor() {  
    ThreadPoolExecutor result =  Preconditions.checkNotNull(module.createResponseThreadPool(), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<ThreadPoolExecutor> create(HttpModule module) {  
    return new ResponseExecutorFactory(module);
  }
}
