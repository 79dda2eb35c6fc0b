/*
 * Supplies the DAO for persisted requests by resolving the database from databaseProvider and
 * asking HttpModule, which calls db.requestDao(). Because databaseProvider is scoped in the
 * component, each DAO this factory returns is backed by the same Room database. The DAO provider
 * is scoped too, and is shared by the synchronous engine, work engine, request manager and worker
 * injector.
 */
package com.garrolia.di;

import com.garrolia.room.PersistableRequestDao;
import com.garrolia.room.RequestPersistanceDatabase;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

import javax.inject.Provider;

public final class RequestDaoFactory implements Factory<PersistableRequestDao> {
  private final HttpModule module;
  
  private final Provider<RequestPersistanceDatabase> databaseProvider;
  
  @Override
  public PersistableRequestDao get() {  
    return provideRequestDao();
  }
  
  public RequestDaoFactory(HttpModule module, Provider<RequestPersistanceDatabase> databaseProvider) {  
    assert module != null;
    this.module = module;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  public PersistableRequestDao provideRequestDao() {  
    PersistableRequestDao result =  Preconditions.checkNotNull(
        module.provideRequestDao(databaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }
  
  public static Factory<PersistableRequestDao> create(
      HttpModule module, Provider<RequestPersistanceDatabase> databaseProvider) {  
    return new RequestDaoFactory(module, databaseProvider);
  }
}
