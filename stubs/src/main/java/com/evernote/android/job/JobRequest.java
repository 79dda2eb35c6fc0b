// Stand-in for android-job's JobRequest and its Builder: the tag, the timing (window start, now, or periodic) and the extras.
package com.evernote.android.job;

import com.evernote.android.job.util.support.PersistableBundleCompat;

public final class JobRequest {

    public enum NetworkType {
        ANY
    }

    public static final class Builder {
        private final String tag;
        private long startMs;
        private long intervalMs;
        private long flexMs;
        private NetworkType networkType;
        private PersistableBundleCompat extras = new PersistableBundleCompat();
        // Recorded only: nothing here waits for charging or idle.
        private boolean requirementsEnforced;
        private boolean requiresCharging;
        private boolean requiresDeviceIdle;

        public Builder(String tag) {
            this.tag = tag;
        }

        public Builder setExecutionWindow(long startMs, long endMs) {
            if (startMs < 0 || endMs < startMs) {
                throw new IllegalArgumentException("the window " + startMs + ".." + endMs + " is empty or negative");
            }
            this.startMs = startMs;
            return this;
        }

        public Builder startNow() {
            this.startMs = 0;
            return this;
        }

        public Builder setPeriodic(long intervalMs, long flexMs) {
            if (intervalMs <= 0 || flexMs < 0 || flexMs > intervalMs) {
                throw new IllegalArgumentException("the period " + intervalMs + " with flex " + flexMs + " is not usable");
            }
            this.intervalMs = intervalMs;
            this.flexMs = flexMs;
            return this;
        }

        public Builder setRequiredNetworkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setExtras(PersistableBundleCompat extras) {
            this.extras = new PersistableBundleCompat(extras);
            return this;
        }

        public Builder setRequirementsEnforced(boolean requirementsEnforced) {
            this.requirementsEnforced = requirementsEnforced;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        public Builder setRequiresDeviceIdle(boolean requiresDeviceIdle) {
            this.requiresDeviceIdle = requiresDeviceIdle;
            return this;
        }

        public JobRequest build() {
            return new JobRequest(this);
        }
    }

    final String tag;
    /** Delay from schedule() to the first run: the window start, or for a periodic job the start of its flex window. */
    final long firstDelayMs;
    final long intervalMs;
    final PersistableBundleCompat extras;
    int jobId;

    private JobRequest(Builder builder) {
        tag = builder.tag;
        intervalMs = builder.intervalMs;
        firstDelayMs = intervalMs > 0 ? intervalMs - builder.flexMs : builder.startMs;
        extras = builder.extras;
    }

    public String getTag() {
        return tag;
    }

    /** Arms the request with the JobManager and returns its new id. */
    public int schedule() {
        return JobManager.instance().schedule(this);
    }
}
