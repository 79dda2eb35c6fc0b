package com.elvatra.internal;

import com.elvatra.request.FetchTask;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The requests being run. */
public class RequestQueue {

    private static final RequestQueue INSTANCE = new RequestQueue();

    private final Set<FetchTask> running = ConcurrentHashMap.newKeySet();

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
