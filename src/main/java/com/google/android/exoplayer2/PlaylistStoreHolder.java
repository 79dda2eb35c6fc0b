/*
 * Keeps one process-wide PlaylistStore backed by a concurrent map, so threads can put and read
 * entries without further locking.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.PlaylistStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the store that {@code upstream.ParsingLoadable} keeps loaded playlists in: in memory, for the life of
 * the process.
 */
public final class PlaylistStoreHolder {

    private static final PlaylistStoreHolder INSTANCE = new PlaylistStoreHolder();

    private final PlaylistStore store = new PlaylistStore() {
        // ConcurrentHashMap rejects null keys and values, so a put with either null throws
        // NullPointerException.
        private final Map<String, byte[]> entries = new ConcurrentHashMap<>();

        @Override
        public void put(String key, byte[] data) {
            // Replaces any earlier entry and keeps the caller's array itself, so later changes to
            // that array show in the store.
            entries.put(key, data);
        }

        @Override
        public boolean contains(String key) {
            return entries.containsKey(key);
        }

        @Override
        public byte[] get(String key) {
            // Null when nothing is stored under the key.
            return entries.get(key);
        }
    };

    public static PlaylistStoreHolder getInstance() {
        return INSTANCE;
    }

    public PlaylistStore getStore() {
        return store;
    }
}
