// Stand-in for AndroidX WorkManager's Operation (the result of enqueue/cancel/prune, already complete here).
package androidx.work;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class Operation {
    static final Operation DONE = new Operation();

    public Future<Void> getResult() {
        return CompletableFuture.completedFuture(null);
    }
}
