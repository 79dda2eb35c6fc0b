// Stand-in for AndroidX WorkManager's WorkerParameters (id and tags handed to a new worker).
package androidx.work;

import java.util.Set;
import java.util.UUID;

public class WorkerParameters {
    final UUID id;
    final Set<String> tags;

    WorkerParameters(UUID id, Set<String> tags) {
        this.id = id;
        this.tags = tags;
    }
}
