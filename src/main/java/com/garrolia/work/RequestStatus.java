/*
 * Lifecycle of a stored request; HttpWorker persists ordinals, so reordering the constants changes
 * what stored rows mean.
 */
package com.garrolia.work;

public enum RequestStatus {
    ENQUEUED,
    RETRY,
    RUNNING,
    FAILED,
    SUCCESSFUL
}
