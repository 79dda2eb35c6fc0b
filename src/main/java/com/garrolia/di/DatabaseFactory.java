/*
 * Supplies the Room database that stores persisted requests, built by HttpModule.createDatabase.
 * Each get() builds a new database object, so DaggerHttpComponent wraps this factory in
 * ScopedProvider to share a single instance with the DAO provider.
 */
package com.garrolia.di;

import com.garrolia.room.RequestPersistanceDatabase;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

public final class DatabaseFactory implements Factory<RequestPersistanceDatabase> {
  private final HttpModule module;
  
  @Override
  public RequestPersistanceDatabase get() {  
    return provideDatabase();
  }
  
  public DatabaseFactory(HttpModule module) {  
    assert module != null;
    this.module = module;
  }

  public RequestPersistanceDatabase provideDatabase() {  
    RequestPersistanceDatabase result =  Preconditions.checkNotNull(module.createDatabase(), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<RequestPersistanceDatabase> create(HttpModule module) {  
    return new DatabaseFactory(module);
  }
}
