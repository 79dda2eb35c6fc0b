/*
 * Supplies an AtomicInteger counter from HttpModule, which starts it at zero. DaggerHttpComponent
 * wraps this factory in ScopedProvider, so the request dispatcher holds one shared counter instead
 * of a fresh zero on each get().
 */
package com.garrolia.di;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

import java.util.concurrent.atomic.AtomicInteger;

public final class CounterFactory implements Factory<AtomicInteger> {
  private final HttpModule module;
  
  @Override
  public AtomicInteger get() {  
    return provideCounter();
  }
  
  public CounterFactory(HttpModule module) {  
    assert module != null;
    this.module = module;
  }

  public AtomicInteger provideCounter() {  
    AtomicInteger result =  Preconditions.checkNotNull(module.createCounter(), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }
  
  public static Factory<AtomicInteger> create(HttpModule module) {  
    return new CounterFactory(module);
  }
}
