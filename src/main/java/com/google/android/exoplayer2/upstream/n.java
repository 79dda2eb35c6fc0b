package com.google.android.exoplayer2.upstream;

/**
 * Stores byte arrays under string keys.
 */
public interface n {

    /** Stores {@code data} under {@code key}. */
    void a(String key, byte[] data);

    /** Returns whether data is stored under {@code key}. */
    boolean a(String key);

    /** Returns the data stored under {@code key}. */
    byte[] b(String key);

}
