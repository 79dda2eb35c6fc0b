/*
 * Builds the SQLite open helper for the persisted-request table at schema version 2. On first
 * creation it makes the table, its priority index and the master row. On destructive reset it
 * drops the request table. After a migration it checks that the live table matches the expected
 * columns and index. It also passes create and open events to any registered callbacks. The DAO is
 * created lazily, once per database instance, and shared by later callers.
 */
package com.garrolia.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class RequestPersistanceDatabase_Impl extends RequestPersistanceDatabase {
  /**
   * Volatile because requestDao reads it outside the lock, so the instance built under the lock is
   * visible to other threads.
   */
  private volatile PersistableRequestDao _persistableRequestDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first string passed after this delegate is the same value written into room_master_table
    // in createAllTables. Change both together whenever the schema changes.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns mirror PersistableRequest, but retries is stored as retryCount and minTimestamp
        // as minTs. Only extras may be null. Keep this in step with validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `persistableRequestInfo` (`retryTask` TEXT NOT NULL, `extras` BLOB, `requestId` TEXT NOT NULL, `priority` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `minTs` INTEGER NOT NULL, `workStatus` INTEGER NOT NULL, PRIMARY KEY(`requestId`))");
        // Has no IF NOT EXISTS, so it relies on running only while the table is first being
        // created.
        _db.execSQL("CREATE  INDEX `index_persistableRequestInfo_priority` ON `persistableRequestInfo` (`priority`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with this id, even if the statement runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a9851be48ee17842b2c08d5360fdbc6a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the request table; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `persistableRequestInfo`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The callback list may be null. It is walked by index, using the size read before the
        // loop.
        if (RequestPersistanceDatabase_Impl.this.mCallbacks != null) {
          final int _size = RequestPersistanceDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            RequestPersistanceDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the invalidation tracker and the callbacks run, so
        // both see it.
        RequestPersistanceDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (RequestPersistanceDatabase_Impl.this.mCallbacks != null) {
          final int _size = RequestPersistanceDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            RequestPersistanceDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The last Column argument is the primary-key position: 1 for requestId, 0 for columns
        // outside the key.
        final HashMap<String, TableInfo.Column> _columnsPersistableRequestInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsPersistableRequestInfo.put("retryTask", new TableInfo.Column("retryTask", "TEXT", true, 0));
        _columnsPersistableRequestInfo.put("extras", new TableInfo.Column("extras", "BLOB", false, 0));
        _columnsPersistableRequestInfo.put("requestId", new TableInfo.Column("requestId", "TEXT", true, 1));
        _columnsPersistableRequestInfo.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0));
        _columnsPersistableRequestInfo.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0));
        _columnsPersistableRequestInfo.put("minTs", new TableInfo.Column("minTs", "INTEGER", true, 0));
        _columnsPersistableRequestInfo.put("workStatus", new TableInfo.Column("workStatus", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersistableRequestInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersistableRequestInfo = new HashSet<TableInfo.Index>(1);
        _indicesPersistableRequestInfo.add(new TableInfo.Index("index_persistableRequestInfo_priority", false, Arrays.asList("priority")));
        final TableInfo _infoPersistableRequestInfo = new TableInfo("persistableRequestInfo", _columnsPersistableRequestInfo, _foreignKeysPersistableRequestInfo, _indicesPersistableRequestInfo);
        final TableInfo _existingPersistableRequestInfo = TableInfo.read(_db, "persistableRequestInfo");
        // Any difference in columns, foreign keys or indices fails the open, and the message shows
        // both the expected and the found schema.
        if (! _infoPersistableRequestInfo.equals(_existingPersistableRequestInfo)) {
          throw new IllegalStateException("Migration didn't properly handle persistableRequestInfo(com.garrolia.room.PersistableRequest).\n"
                  + " Expected:\n" + _infoPersistableRequestInfo + "\n"
                  + " Found:\n" + _existingPersistableRequestInfo);
        }
      }
    }, "a9851be48ee17842b2c08d5360fdbc6a", "20170547bdef74e61024acdde65c0b3f");
    // The database file name comes from the configuration, and openHelper receives the SQLite
    // lifecycle callbacks.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
    final SupportSQLiteOpenHelper _db = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _db;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker watches only the request table, which is the one table this database defines.
    return new InvalidationTracker(this, "persistableRequestInfo");
  }

  @Override
  public PersistableRequestDao requestDao() {
    // Fast path: once the DAO exists it is returned without taking the lock.
    if (_persistableRequestDao != null) {
      return _persistableRequestDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so that two threads racing past the first check build only
        // one DAO.
        if(_persistableRequestDao == null) {
          _persistableRequestDao = new PersistableRequestDaoImpl(this);
        }
        return _persistableRequestDao;
      }
    }
  }
}
