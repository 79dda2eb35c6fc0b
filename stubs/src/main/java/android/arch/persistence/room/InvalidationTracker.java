// Stand-in for Room's InvalidationTracker (table change observers); nothing here observes tables, so it only keeps the names.
package android.arch.persistence.room;

public class InvalidationTracker {
    public InvalidationTracker(RoomDatabase database, String... tableNames) {
    }
}
