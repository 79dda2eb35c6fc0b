/*
 * Hands out the Android Context that HttpModule received in its constructor. DaggerHttpComponent
 * uses this factory without ScopedProvider, so each get() asks the module again, though the module
 * returns the same field every time.
 */
package com.garrolia.di;

import android.content.Context;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final HttpModule module;
  
  @Override
  public Context get() {  
    return provideContext();
  }
  
  public ContextFactory(HttpModule module) {  
    assert module != null;
    this.module = module;
  }
  public Context provideContext() {  
    Context result =  Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Context> create(HttpModule module) {  
    return new ContextFactory(module);
  }
}
