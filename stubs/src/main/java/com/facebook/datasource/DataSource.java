// Stand-in for Fresco's DataSource: a finished fetch's result or failure, handed to subscribers.
package com.facebook.datasource;

import java.util.concurrent.Executor;

public class DataSource<T> {
    private T result;
    private final Throwable failure;
    private boolean closed;

    public DataSource(T result, Throwable failure) {
        this.result = result;
        this.failure = failure;
    }

    /** The fetch is done, so the subscriber hears at once (through the executor); a closed source stays silent. */
    public void subscribe(final DataSubscriber<T> subscriber, Executor executor) {
        executor.execute(() -> {
            if (closed) {
                return;
            }
            if (failure != null) {
                subscriber.onFailure(this);
            } else {
                subscriber.onNewResult(this);
            }
        });
    }

    public synchronized T getResult() {
        return result;
    }

    public Throwable getFailureCause() {
        return failure;
    }

    public synchronized boolean close() {
        boolean wasOpen = !closed;
        closed = true;
        result = null;
        return wasOpen;
    }
}
