// Stand-in for AndroidX WorkManager's OneTimeWorkRequest; its builder tags the work with the worker's class name, as the real one does.
package androidx.work;

import java.util.LinkedHashSet;
import java.util.Set;

public class OneTimeWorkRequest extends WorkRequest {
    OneTimeWorkRequest(Class<? extends ListenableWorker> workerClass, Constraints constraints, Set<String> tags) {
        super(workerClass, constraints, tags);
    }

    public static class Builder {
        private final Class<? extends ListenableWorker> workerClass;
        private final Set<String> tags = new LinkedHashSet<>();
        private Constraints constraints = new Constraints.Builder().build();

        public Builder(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
            tags.add(workerClass.getName());
        }

        public Builder setConstraints(Constraints constraints) {
            this.constraints = constraints;
            return this;
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(workerClass, constraints, tags);
        }
    }
}
