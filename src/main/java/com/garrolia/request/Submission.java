package com.garrolia.request;

import java.util.concurrent.Future;

/**
 * Base class for all clients to extend with their specific implementation
 */
public abstract class Submission implements Comparable, Runnable {

    /* The request associated with the submission */
    private Request2<?> request;

    /* Timestamp of submission */
    private long submittedAt;

    /**
     * Allocate a submission with request and time
     *
     * @param request
     */
    public Submission(Request2<?> request) {
        super();
        this.request = request;
        // The timestamp is only used by toString.
        this.submittedAt = System.currentTimeMillis();
    }

    /**
     * Execute pending task
     */
    public abstract void execute();

    /**
     * Execute pending task of running this in thread
     */
    @Override
    public void run() {
        // Runs execute() on whatever thread runs this submission.
        execute();
    }

    /**
     * Get Priority of the request submission
     */
    public int getPriority() {
        // Delegates to the request, whose priority is already limited to -1..150.
        return request.getPriority();
    }

    /**
     * Get if the submission is cancelled
     */
    public boolean isCancelled() {
        return request.isCancelled();
    }

    /**
     * Set the Future task Holder of the Submission to its Request
     *
     * @param future : Future task to do
     */
    public void setTask(Future<?> future) {
        request.setTask(future);
    }

    /**
     * Get the allocated request to submission
     */
    public Request2<?> getRequest() {
        return request;
    }

    /**
     * Hashing and equality use priority alone, so two submissions of the same class and priority
     * are equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + getPriority();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Submission other = (Submission) obj;
        if (getPriority() != other.getPriority()) {
            return false;
        }
        return true;
    }

    /**
     * Sort the submission based on Priority
     *
     * @param another
     */
    public int comparePriority(Submission another) {

        if (this == another) {
            return 0;
        }

        // Priorities lie in -1..150, so the difference cannot overflow. For example, 100 vs 150
        // gives -50, and lower values sort first.
        return this.getPriority() - another.getPriority();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[Submission time: ");
        builder.append(submittedAt);
        builder.append("]");
        builder.append(request.toString());
        return builder.toString();
    }

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a Submission throws ClassCastException.
        return comparePriority((Submission) another);
    }

}
