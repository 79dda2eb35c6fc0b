/*
 * Keeps one process-wide set of executors; the callback executor moves listener calls onto the
 * main thread by posting them to its Handler.
 */
package com.elvatra.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Process-wide executors of the download requests. */
public class NetworkCore {

    private static final NetworkCore INSTANCE = new NetworkCore();

    private final Executors executors = new Executors();

    public static NetworkCore getInstance() {
        return INSTANCE;
    }

    public Executors getExecutors() {
        return executors;
    }

    public static class Executors {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        /** Listeners are called on the main thread. */
        public Executor getCallbackExecutor() {
            // A new Executor is made on each call, but all of them post to the same mainHandler
            // and so share one queue.
            return new Executor() {
                @Override
                public void execute(Runnable command) {
                    mainHandler.post(command);
                }
            };
        }
    }
}
