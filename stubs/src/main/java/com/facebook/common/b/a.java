// Stand-in for Fresco's CallerThreadExecutor (obfuscated name): runs each task on the calling thread.
package com.facebook.common.b;

import java.util.concurrent.Executor;

public class a implements Executor {
    private static final a INSTANCE = new a();

    /** getInstance */
    public static a a() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
