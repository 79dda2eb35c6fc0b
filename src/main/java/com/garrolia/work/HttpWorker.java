/*
 * Runs persisted requests as WorkManager jobs. Each run claims the next stored request by marking
 * it RUNNING, then executes it with the live Request2 held by RequestQueue, or, if there is none,
 * by creating the stored RequestWorker class and passing it the saved extras. Afterwards the
 * worker cancels its own work, prunes finished work and re-reads the row. It then either rewrites
 * the row for a retry and schedules a network-constrained run, or deletes the row and schedules an
 * unconstrained run. Every collaborator is an injected field, so injection must come first in
 * doWork.
 */
package com.garrolia.work;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garrolia.HttpEngine;
import com.garrolia.RequestQueue;
import com.garrolia.RequestRunner;
import com.garrolia.client.HttpConfig;
import com.garrolia.engine.WorkScheduler;
import com.garrolia.log.Logger;
import com.garrolia.request.Request2;
import com.garrolia.retry.RequestWorker;
import com.garrolia.room.PersistableRequest;
import com.garrolia.room.PersistableRequestDao;
import com.garrolia.util.DebugUtils;

import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

public class HttpWorker extends Worker {
    /**
     * Static, so it is shared by every HttpWorker in the process; it stops the read-then-mark in
     * claimNextRequest from handing one row to two workers.
     */
    private final static Object workLock = new Object();
    @Inject
    public PersistableRequestDao requestDao;
    @Inject
    public RequestQueue workerRegistry;
    @Inject
    public HttpWorkRequestFactory requestFactory;
    @Inject
    public RunningRequests runningRequests;
    @Inject
    public WorkScheduler workScheduler;

    public HttpWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        PersistableRequest request = null;
        try {
            // Fills the @Inject fields, which are null until this runs.
            HttpEngine.getComponent().injectWorker(this);

            Logger.debug("doWork() called for :" + getId() + "on thread: " + Thread.currentThread().getName());
            request = claimNextRequest();

            // No claimable row (an empty table, or a top row that is not ENQUEUED or RETRY) ends
            // the run with SUCCESS; the finally block then only cancels and prunes.
            if (request == null) {
                Logger.debug("Persistable request is null. Returning result success for " + getId());
                return Result.SUCCESS;
            }

            Logger.debug("WorkSpecId: " + getId() + "Running Persistable request: " + request);
            return runRequest(request);
        } catch (Exception e) {
            Logger.warnFormat("HttpWorker", "Exception: " + e);
            // Debuggable builds rethrow; the finally block still runs before the exception leaves.
            if (DebugUtils.isDebuggable(getApplicationContext())) {
                throw new RuntimeException(e);
            }
            return Result.FAILURE;
        } finally {

            // Runs on every exit path; a failure here is only logged, and the row handling below
            // still proceeds.
            try {
                // Cancel this work and prune finished work
                WorkManager.getInstance().cancelWorkById(getId()).getResult().get();
                WorkManager.getInstance().pruneWork().getResult().get();
            } catch (ExecutionException | InterruptedException e) {
                Logger.warnFormat("HttpWorker", e.getMessage());
            }

            if (request != null) {
                // The row is re-read because the run may have changed its status or deleted it; a
                // deleted row comes back null and needs no follow-up.
                PersistableRequest newRequest = this.findRequest(request.getRequestId());
                if (newRequest != null) {
                    Logger.debug("New updated request: " + newRequest);
                    switch (newRequest.getWorkStatus()) {
                        // Found a request. Needs to be rescheduled
                        case RETRY:
                            Logger.debug("Retrying request " + newRequest);
                            // Rewrite the row, then schedule a new worker that waits for the network.
                            scheduleRetry(newRequest);
                            enqueueWork();
                            break;
                        case FAILED:
                        case SUCCESSFUL:
                            Logger.debug("Deleting request " + newRequest);
                            deleteRequest(newRequest);
                            workScheduler.scheduleWithoutConstraint();
                            break;

                        // RUNNING here means the run ended without writing a final status; the row
                        // is dropped like a finished one.
                        case RUNNING:
                            Logger.debug("Deleting request " + newRequest);
                            deleteRequest(newRequest);
                            workScheduler.scheduleWithoutConstraint();
                            break;

                        // ENQUEUED lands here: the row is kept and no new work is scheduled.
                        default:
                            Logger.warnFormat("Wrong state!!! Request: " + newRequest);
                    }
                }

            }
        }
    }

    @Override
    public void onStopped() {
        Logger.debugFormat("HttpWorker", "onStopped() called for: " + getId());
        super.onStopped();
    }

    /**
     * Returns SUCCESS whenever it returns normally, so the outcome of the request itself is
     * carried by the row's status, not by the WorkManager result.
     */
    private Result runRequest(PersistableRequest request) {
        Thread.currentThread().setName("work-manager");
        Pair<RequestRunner, HttpConfig> httpRequestPair = this.findRunningRequest(request);

        RequestRunner requestRunner = httpRequestPair.first;
        HttpConfig handler = httpRequestPair.second;
        if (requestRunner != null) {
            Logger.debug("Found request in memory: " + request.toString());
            requestRunner.executeSync(handler);
        } else {
            Logger.debug("Request Token is null, running request from RetryTask: " + request.getRetryTask().getSimpleName());
            try {
                // Class.newInstance needs an accessible no-argument constructor. If construction
                // fails, the row is deleted, so doWork's finally finds nothing to follow up.
                RequestWorker requestWorker = request.getRetryTask().newInstance();
                Logger.debug("Adding " + request + "in runningWorkerRequests");
                runningRequests.addRequest(request.getRequestId());
                requestWorker.run(request.getExtras());
            } catch (InstantiationException | IllegalAccessException e1) {
                Logger.warnFormat("Error while creating retry task.");
                requestDao.delete(request.getRequestId());
            } finally {
                Logger.debug("Removing " + request + "from runningWorkerRequests");
                // Placed in finally so the id leaves the running set even when the task throws.
                runningRequests.removeRequest(request.getRequestId());
            }
        }
        Logger.debug("Returning Result.SUCCESS for: " + getId() + "Persistable request: " + request);
        return Result.SUCCESS;
    }

    private PersistableRequest claimNextRequest() {
        synchronized (workLock) {
            PersistableRequest pair = requestDao.getNextRequest();
            if (pair != null) {
                // Only ENQUEUED and RETRY rows are claimed; a RUNNING, FAILED or SUCCESSFUL row at
                // the head of the ordering yields null.
                if (pair.getWorkStatus() == RequestStatus.ENQUEUED || pair.getWorkStatus() == RequestStatus.RETRY) {
                    setStatus(pair, RequestStatus.RUNNING);
                } else {
                    pair = null;
                }
            }

            return pair;
        }
    }

    private void setStatus(PersistableRequest request, RequestStatus status) {
        // Stores the enum ordinal, so the constant order in RequestStatus is what the workStatus
        // column holds.
        requestDao.updateStatus(request.getRequestId(), status.ordinal());
    }

    private Pair<RequestRunner, HttpConfig> findRunningRequest(PersistableRequest request) {
        // A null result means no live request is held for this id, and both members of the pair
        // stay null.
        Request2 httpRequest = workerRegistry.find(request.getRequestId());
        RequestRunner requestRunner = null;
        HttpConfig handler = null;

        if (httpRequest != null) {
            requestRunner = new RequestRunner(httpRequest);
            handler = httpRequest.getHandler();
        }

        return new Pair<>(requestRunner, handler);
    }

    private PersistableRequest findRequest(String requestId) {
        return requestDao.getRequest(requestId);
    }

    private void scheduleRetry(final PersistableRequest requestPair) {
        // Example: priority 3 with 2 retries becomes priority 4 with 1 retry, and minTs is set to
        // the current time in whole seconds. Because getNextRequest sorts ascending, the larger
        // priority number is picked later among rows of equal status.
        PersistableRequest retryRequestPair = new PersistableRequest(requestPair.getRetryTask(),
                requestPair.getExtras(), requestPair.getRequestId(), requestPair.getPriority() + 1,
                requestPair.getRetries() - 1, System.currentTimeMillis()/1000,RequestStatus.RETRY);
        requestDao.insert(retryRequestPair);
    }

    private void deleteRequest(final PersistableRequest requestPair) {
        requestDao.delete(requestPair.getRequestId());
    }

    private void enqueueWork() {
        workScheduler.scheduleWithConstraint();
    }

}
