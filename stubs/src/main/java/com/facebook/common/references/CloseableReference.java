// Stand-in for Fresco's CloseableReference (a reference to a pipeline result, released by close).
package com.facebook.common.references;

import java.io.Closeable;

public final class CloseableReference<T> implements Closeable {
    private T value;

    private CloseableReference(T value) {
        this.value = value;
    }

    public static <T> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<>(value);
    }

    public synchronized T get() {
        return value;
    }

    @Override
    public synchronized void close() {
        value = null;
    }
}
