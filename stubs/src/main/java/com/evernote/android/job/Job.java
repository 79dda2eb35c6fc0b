// Stand-in for android-job's Job: onRunJob runs with the application context and the request's extras.
package com.evernote.android.job;

import android.content.Context;

import com.evernote.android.job.util.support.PersistableBundleCompat;

public abstract class Job {

    /**
     * Only SUCCESS exists in this stub, while android-job's Result also has FAILURE and
     * RESCHEDULE.
     */
    public enum Result {
        SUCCESS
    }

    public static final class Params {
        private final PersistableBundleCompat extras;

        Params(PersistableBundleCompat extras) {
            this.extras = extras;
        }

        public PersistableBundleCompat getExtras() {
            return extras;
        }
    }

    private Context context;

    protected abstract Result onRunJob(Params params);

    protected final Context getContext() {
        return context;
    }

    final Result run(Context context, PersistableBundleCompat extras) {
        this.context = context;
        return onRunJob(new Params(new PersistableBundleCompat(extras)));
    }
}
