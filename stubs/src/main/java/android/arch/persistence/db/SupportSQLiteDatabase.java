// Stand-in for Room's SupportSQLiteDatabase (the database handle Room hands around), over android.database.sqlite.
package android.arch.persistence.db;

import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Room defines this as an interface; here it is a class wrapping one SQLiteDatabase.
 */
public class SupportSQLiteDatabase {
    final SQLiteDatabase db;

    SupportSQLiteDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        return new SupportSQLiteStatement(db.compileStatement(sql));
    }

    public Cursor query(String sql) {
        return db.rawQuery(sql, null);
    }

    /** Binds the query's arguments (nulls included) on the compiled program. */
    public Cursor query(final RoomSQLiteQuery query) {
        return db.rawQueryWithFactory((database, driver, editTable, program) -> {
            query.bindTo(program);
            return new SQLiteCursor(driver, editTable, program);
        }, query.getSql(), null, null);
    }
}
