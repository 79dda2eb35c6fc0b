// Stand-in for AndroidX WorkManager's ListenableWorker (base of workers: id, context, stop notice, result).
package androidx.work;

import android.content.Context;

import java.util.UUID;

public abstract class ListenableWorker {
    private final Context context;
    private final WorkerParameters params;

    public ListenableWorker(Context context, WorkerParameters params) {
        this.context = context;
        this.params = params;
    }

    public final Context getApplicationContext() {
        return context;
    }

    public final UUID getId() {
        return params.id;
    }

    public void onStopped() {
    }

    public enum Result {
        SUCCESS, FAILURE
    }
}
