/*
 * Tracks the ids of requests currently running from a stored task.
 */
package com.garrolia.work;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class RunningRequests {
    /**
     * A set view over a HashMap: adding an id twice keeps one entry, and a single remove clears
     * it.
     */
    private Set<String> requestIds = Collections.newSetFromMap(new HashMap<String, Boolean>());

    public void addRequest(String requestId) {
        requestIds.add(requestId);
    }

    public void removeRequest(String requestId){
        requestIds.remove(requestId);
    }

    public boolean containsRequest(String requestId){
        return requestIds.contains(requestId);
    }
}
