/*
 * Supplies the plain Executor from HttpModule.createExecutor, a fixed pool of one thread, so its
 * tasks run one at a time in submission order. The component scopes it and passes it to the work
 * scheduler and the work engine.
 */
package com.garrolia.di;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

import java.util.concurrent.Executor;

public final class ExecutorFactory implements Factory<Executor> {
  private final HttpModule module;
  
  @Override
  public Executor get() {  
    return provideExecutor();
  }
  
  public ExecutorFactory(HttpModule module) {  
    assert module != null;
    this.module = module;
  }
  
  public Executor provideExecutor() {  
    Executor result =  Preconditions.checkNotNull(module.createExecutor(), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Executor> create(HttpModule module) {  
    return new ExecutorFactory(module);
  }
}
