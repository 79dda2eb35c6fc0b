/*
 * Room database declaration exposing the single DAO for persisted requests.
 */
package com.garrolia.room;

import android.arch.persistence.room.RoomDatabase;

public abstract class RequestPersistanceDatabase extends RoomDatabase {
    public abstract PersistableRequestDao requestDao();
}
