/*
 * Builds one-time WorkManager requests that run HttpWorker, each tagged with the request id so the
 * work can be found or cancelled by that id.
 */
package com.garrolia.work;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;

public class HttpWorkRequestFactory {

    /**
     * This variant waits until a network connection is available; buildRequest below is the same
     * but has no constraint.
     */
    public WorkRequest buildConnectedRequest(String requestId) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        return new OneTimeWorkRequest.Builder(HttpWorker.class)
                .setConstraints(constraints)
                .addTag(requestId)
                .build();
    }

    public WorkRequest buildRequest(String requestId){
        return new OneTimeWorkRequest.Builder(HttpWorker.class)
                .addTag(requestId)
                .build();
    }
}
