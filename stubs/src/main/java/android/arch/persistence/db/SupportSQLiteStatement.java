// Stand-in for Room's SupportSQLiteStatement (a compiled statement), over android.database.sqlite.SQLiteStatement.
package android.arch.persistence.db;

import android.database.sqlite.SQLiteStatement;

/**
 * An interface in the library; here it is a class over one SQLiteStatement.
 */
public class SupportSQLiteStatement {
    final SQLiteStatement statement;

    SupportSQLiteStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public void close() {
        statement.close();
    }
}
