package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.n;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the store that {@code upstream.o} keeps loaded playlists in: in memory, for the life of
 * the process.
 */
public final class k {

    private static final k INSTANCE = new k();

    private final n store = new n() {
        private final Map<String, byte[]> entries = new ConcurrentHashMap<>();

        @Override
        public void a(String key, byte[] data) {
            entries.put(key, data);
        }

        @Override
        public boolean a(String key) {
            return entries.containsKey(key);
        }

        @Override
        public byte[] b(String key) {
            return entries.get(key);
        }
    };

    public static k a() {
        return INSTANCE;
    }

    public n b() {
        return store;
    }
}
