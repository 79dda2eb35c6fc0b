/*
 * Runs each command later on the Android main thread by posting it to a Handler bound to the main
 * Looper.
 */
package com.garrolia.engine;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        this.mainHandler.post(command);
    }
}
