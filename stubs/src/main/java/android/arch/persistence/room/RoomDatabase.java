// Stand-in for Room's RoomDatabase (base of generated databases): opens through the generated helper, runs transactions and queries.
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

public abstract class RoomDatabase {
    protected List<Callback> mCallbacks;
    protected volatile SupportSQLiteDatabase mDatabase;
    private SupportSQLiteOpenHelper mOpenHelper;

    void init(DatabaseConfiguration configuration) {
        mOpenHelper = createOpenHelper(configuration);
        // The tracker is built and dropped, where Room keeps it as the database's invalidation
        // tracker.
        createInvalidationTracker();
    }

    protected abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration);

    protected abstract InvalidationTracker createInvalidationTracker();

    protected void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
    }

    private SupportSQLiteDatabase db() {
        return mOpenHelper.getWritableDatabase();
    }

    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }

    public Cursor query(RoomSQLiteQuery query) {
        return db().query(query);
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        return db().compileStatement(sql);
    }

    public abstract static class Callback {
        public void onCreate(SupportSQLiteDatabase db) {
        }

        public void onOpen(SupportSQLiteDatabase db) {
        }
    }

    public static class Builder<T extends RoomDatabase> {
        private final Context context;
        private final Class<T> klass;
        private final String name;
        private boolean destructiveMigration;

        Builder(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        /** This runtime never checks the thread. */
        public Builder<T> allowMainThreadQueries() {
            return this;
        }

        public Builder<T> fallbackToDestructiveMigration() {
            destructiveMigration = true;
            return this;
        }

        /** Loads the generated {@code <Name>_Impl}. */
        public T build() {
            try {
                T db = klass.cast(Class.forName(klass.getName() + "_Impl").getDeclaredConstructor().newInstance());
                // The helper factory is fixed to the helper's own constructor; Room's builder lets
                // openHelperFactory choose one and otherwise uses its framework factory.
                db.init(new DatabaseConfiguration(context, name, SupportSQLiteOpenHelper::new, destructiveMigration));
                return db;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot create " + klass.getName() + "_Impl", e);
            }
        }
    }
}
