// Stand-in for Room's DatabaseConfiguration (what a generated database needs to open its file).
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.content.Context;

public class DatabaseConfiguration {
    public final Context context;
    public final String name;
    public final SupportSQLiteOpenHelper.Factory sqliteOpenHelperFactory;
    /**
     * Room keeps requireMigration, its opposite, instead.
     */
    final boolean destructiveMigration;

    DatabaseConfiguration(Context context, String name, SupportSQLiteOpenHelper.Factory factory, boolean destructiveMigration) {
        this.context = context;
        this.name = name;
        this.sqliteOpenHelperFactory = factory;
        this.destructiveMigration = destructiveMigration;
    }
}
