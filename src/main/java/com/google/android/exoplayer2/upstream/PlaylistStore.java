package com.google.android.exoplayer2.upstream;

/**
 * Stores byte arrays under string keys.
 */
public interface PlaylistStore {

    /** Stores {@code data} under {@code key}. */
    void put(String key, byte[] data);

    /** Returns whether data is stored under {@code key}. */
    boolean contains(String key);

    /** Returns the data stored under {@code key}. */
    byte[] get(String key);

}
