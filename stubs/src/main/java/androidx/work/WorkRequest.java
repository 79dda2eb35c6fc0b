// Stand-in for AndroidX WorkManager's WorkRequest (worker class, constraints and tags of a piece of work).
package androidx.work;

import java.util.Set;
import java.util.UUID;

public abstract class WorkRequest {
    private final UUID id = UUID.randomUUID();
    final Class<? extends ListenableWorker> workerClass;
    final Constraints constraints;
    final Set<String> tags;

    WorkRequest(Class<? extends ListenableWorker> workerClass, Constraints constraints, Set<String> tags) {
        this.workerClass = workerClass;
        this.constraints = constraints;
        this.tags = tags;
    }

    public UUID getId() {
        return id;
    }
}
