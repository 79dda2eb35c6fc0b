/*
 * Replaces every ENQUEUED HttpWorker run known to WorkManager with a newly scheduled one. The
 * lookup uses the worker class name, which WorkManager adds as a tag to each request built for
 * that class. Each WorkManager call is waited on with get(), so run() blocks its thread until the
 * cancel and prune finish.
 */
package com.garrolia.work;

import androidx.work.WorkManager;
import androidx.work.WorkInfo;

import com.garrolia.engine.WorkScheduler;
import com.garrolia.log.Logger;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Cancels each entry whose state is ENQUEUED, prunes, and schedules one fresh run with the
 * network constraint per such entry.
 */
public class EnqueuedWorkRescheduler implements Runnable {
    private static final String TAG = "EnqueuedWorkRescheduler";
    private WorkScheduler workScheduler;

    public EnqueuedWorkRescheduler(WorkScheduler workScheduler) {
        this.workScheduler = workScheduler;
    }

    @Override
    public void run() {
        try {
            List<WorkInfo> workStatuses = WorkManager.getInstance().getWorkInfosByTag(HttpWorker.class.getName()).get();

            for (WorkInfo workStatus : workStatuses) {
                if (workStatus.getState() == WorkInfo.State.ENQUEUED) {
                    WorkManager.getInstance().cancelWorkById(workStatus.getId()).getResult().get();
                    WorkManager.getInstance().pruneWork().getResult().get();
                    workScheduler.scheduleWithConstraint();
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            // A failure in any step ends the loop, so later ENQUEUED entries stay untouched; the
            // error is only logged.
            Logger.warnFormat(TAG, e.getMessage());
        }
    }
}
