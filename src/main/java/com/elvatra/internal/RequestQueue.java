/*
 * Tracks the running FetchTasks in one process-wide set; the synchronized wrapper lets download
 * threads add and remove concurrently, and adding a task already present changes nothing.
 */
package com.elvatra.internal;

import com.elvatra.request.FetchTask;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The requests being run. */
public class RequestQueue {

    private static final RequestQueue INSTANCE = new RequestQueue();

    private final Set<FetchTask> running = Collections.synchronizedSet(new HashSet<FetchTask>());

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    public void add(FetchTask task) {
        running.add(task);
    }

    public void remove(FetchTask task) {
        running.remove(task);
    }
}
