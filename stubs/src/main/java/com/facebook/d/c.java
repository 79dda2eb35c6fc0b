// Stand-in for Fresco's DataSource (obfuscated name): a finished fetch's result or failure, handed to subscribers.
package com.facebook.d;

import java.util.concurrent.Executor;

public class c<T> {
    private T result;
    private final Throwable failure;
    private boolean closed;

    public c(T result, Throwable failure) {
        this.result = result;
        this.failure = failure;
    }

    /** subscribe: the fetch is done, so the subscriber hears at once (through the executor); a closed source stays silent. */
    public void a(final DataSubscriber<T> subscriber, Executor executor) {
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

    /** close */
    public synchronized boolean h() {
        boolean wasOpen = !closed;
        closed = true;
        result = null;
        return wasOpen;
    }
}
