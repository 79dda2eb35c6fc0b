/*
 * Room data access for the persistableRequestInfo table: it writes, deletes and updates rows that
 * describe queued requests, and reads them back into PersistableRequest objects. Write statements
 * are set up once in the constructor and then reused through acquire/release. Each write runs
 * inside its own database transaction. Reads build a query, map the first cursor row column by
 * column, and convert the task class, the extras bundle and the status with the shared converters.
 * HttpWorker uses getNextRequest to pick work and updateStatus to claim it, then uses getRequest,
 * insert and delete to settle it afterwards.
 */
package com.garrolia.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.os.Bundle;

import com.garrolia.retry.RequestWorker;
import com.garrolia.work.RequestStatus;

@SuppressWarnings({"unchecked", "deprecation"})
public class PersistableRequestDaoImpl implements PersistableRequestDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PersistableRequest> __insertionAdapterOfPersistableRequest;

  // Translates between column values and the task class, the extras Bundle and the status; the
  // same instance serves both bind and the two read methods.
  private final PersistableRequest.Converters __converters = new PersistableRequest.Converters();

  private final SharedSQLiteStatement __deleteAdapter;

  private final SharedSQLiteStatement __updateMinTsAdapter;

  private final SharedSQLiteStatement __updateStatusAdapter;

  private final SharedSQLiteStatement __updateRetryCountAdapter;

  private final SharedSQLiteStatement __deleteAllAdapter;

  public PersistableRequestDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds all seven columns in the order listed in the INSERT, so adding a column means changing
    // the query and bind together.
    this.__insertionAdapterOfPersistableRequest = new EntityInsertionAdapter<PersistableRequest>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that clashes with the new one on a table key and inserts the
        // new one, instead of failing; HttpWorker relies on this to rewrite a retried request in
        // place.
        return "INSERT OR REPLACE INTO `persistableRequestInfo`(`retryTask`,`extras`,`requestId`,`priority`,`retryCount`,`minTs`,`workStatus`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PersistableRequest value) {
        final String _tmp;
        _tmp = __converters.fromRetryTask(value.getRetryTask());
        // Null converter output and null ids are stored as SQL NULL rather than throwing.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final byte[] _tmp_1;
        _tmp_1 = __converters.fromBundle(value.getExtras());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, _tmp_1);
        }
        if (value.getRequestId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRequestId());
        }
        // The int fields widen to long; the status is stored as whatever integer fromStatus
        // yields, and that integer is what getNextRequest sorts on.
        stmt.bindLong(4, value.getPriority());
        stmt.bindLong(5, value.getRetries());
        stmt.bindLong(6, value.getMinTimestamp());
        stmt.bindLong(7, __converters.fromStatus(value.getWorkStatus()));
      }
    };
    this.__deleteAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM persistableRequestInfo WHERE requestId = ?";
      }
    };
    this.__updateMinTsAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE persistableRequestInfo SET minTs = ? WHERE requestId = ?";
      }
    };
    this.__updateStatusAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE persistableRequestInfo SET workStatus = ? WHERE requestId = ?";
      }
    };
    this.__updateRetryCountAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE persistableRequestInfo SET retryCount = ? WHERE requestId = ?";
      }
    };
    this.__deleteAllAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM persistableRequestInfo";
      }
    };
  }

  @Override
  public long insert(PersistableRequest request) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the insert back.
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the inserted (or replacing) row.
      long _result = __insertionAdapterOfPersistableRequest.insertAndReturnId(request);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String requestId) {
    // The statement is acquired before the transaction and released last, in finally, so it
    // returns to the shared slot even when execution fails.
    final SupportSQLiteStatement _stmt = __deleteAdapter.acquire();
    __db.beginTransaction();
    try {
      // A null id binds NULL, and requestId = NULL matches no row in SQL, so nothing is deleted.
      if (requestId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, requestId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAdapter.release(_stmt);
    }
  }

  // HttpWorker.setStatus and SynchronousEngine pass a RequestStatus ordinal through it.
  @Override
  public void updateStatus(String requestId, int status) {
    update(__updateStatusAdapter, requestId, status);
  }

  @Override
  public void updateRetryCount(String requestId, int retryCount) {
    update(__updateRetryCountAdapter, requestId, retryCount);
  }

  // Binds the value and the request id to an "UPDATE ... SET column = ? WHERE requestId = ?".
  private void update(SharedSQLiteStatement adapter, String requestId, long value) {
    // Parameter 1 is the new value and parameter 2 the id, so every adapter passed here must put
    // its placeholders in that order.
    final SupportSQLiteStatement _stmt = adapter.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, value);
      if (requestId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, requestId);
      }
      // The count of matched rows is ignored, so an unknown or null id is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      adapter.release(_stmt);
    }
  }

  @Override
  public PersistableRequest getNextRequest() {
    // Picks one row: lowest workStatus first, then lowest priority, then earliest minTs. For
    // example, a row with status 0 and priority 5 beats one with status 1 and priority 0, because
    // status is compared first. Rows of any status can come back, so callers must check it.
    final String _sql = "SELECT * FROM persistableRequestInfo ORDER BY workStatus,priority,minTs LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name; a missing column throws IllegalArgumentException before any
      // row is read.
      final int _cursorIndexOfRetryTask = _cursor.getColumnIndexOrThrow("retryTask");
      final int _cursorIndexOfExtras = _cursor.getColumnIndexOrThrow("extras");
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfRetries = _cursor.getColumnIndexOrThrow("retryCount");
      final int _cursorIndexOfMinTimestamp = _cursor.getColumnIndexOrThrow("minTs");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("workStatus");
      final PersistableRequest _result;
      // An empty table leaves the cursor with no first row, and the method returns null.
      if(_cursor.moveToFirst()) {
        final Class<? extends RequestWorker> _tmpRetryTask;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRetryTask);
        _tmpRetryTask = __converters.toRetryTask(_tmp);
        final Bundle _tmpExtras;
        final byte[] _tmp_1;
        _tmp_1 = _cursor.getBlob(_cursorIndexOfExtras);
        _tmpExtras = __converters.toBundle(_tmp_1);
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpRetries;
        _tmpRetries = _cursor.getInt(_cursorIndexOfRetries);
        final long _tmpMinTimestamp;
        _tmpMinTimestamp = _cursor.getLong(_cursorIndexOfMinTimestamp);
        final RequestStatus _tmpStatus;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __converters.toStatus(_tmp_2);
        _result = new PersistableRequest(_tmpRetryTask,_tmpExtras,_tmpRequestId,_tmpPriority,_tmpRetries,_tmpMinTimestamp,_tmpStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the return and the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PersistableRequest getRequest(String requestId) {
    // Uses the same mapping as getNextRequest; a null id binds NULL, matches nothing and yields
    // null.
    final String _sql = "SELECT * FROM persistableRequestInfo WHERE requestId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (requestId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, requestId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRetryTask = _cursor.getColumnIndexOrThrow("retryTask");
      final int _cursorIndexOfExtras = _cursor.getColumnIndexOrThrow("extras");
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfRetries = _cursor.getColumnIndexOrThrow("retryCount");
      final int _cursorIndexOfMinTimestamp = _cursor.getColumnIndexOrThrow("minTs");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("workStatus");
      final PersistableRequest _result;
      // Only the first matching row is mapped; any further matches are ignored.
      if(_cursor.moveToFirst()) {
        final Class<? extends RequestWorker> _tmpRetryTask;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRetryTask);
        _tmpRetryTask = __converters.toRetryTask(_tmp);
        final Bundle _tmpExtras;
        final byte[] _tmp_1;
        _tmp_1 = _cursor.getBlob(_cursorIndexOfExtras);
        _tmpExtras = __converters.toBundle(_tmp_1);
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpRetries;
        _tmpRetries = _cursor.getInt(_cursorIndexOfRetries);
        final long _tmpMinTimestamp;
        _tmpMinTimestamp = _cursor.getLong(_cursorIndexOfMinTimestamp);
        final RequestStatus _tmpStatus;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __converters.toStatus(_tmp_2);
        _result = new PersistableRequest(_tmpRetryTask,_tmpExtras,_tmpRequestId,_tmpPriority,_tmpRetries,_tmpMinTimestamp,_tmpStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
