package com.garrolia.work;

import androidx.work.WorkManager;
import androidx.work.o;

import com.garrolia.engine.WorkScheduler;
import com.garrolia.log.Logger;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Cancels each entry whose b() equals o.a_2.ENQUEUED, prunes, and schedules one fresh run without
 * constraint per such entry.
 */
public class EnqueuedWorkRescheduler implements Runnable {
    private static final String TAG = "b";
    private WorkScheduler workScheduler;

    public EnqueuedWorkRescheduler(WorkScheduler workScheduler) {
        this.workScheduler = workScheduler;
    }

    @Override
    public void run() {
        try {
            List<o> workStatuses = WorkManager.getInstance().b(HttpWorker.class.getName()).get();

            for (o workStatus : workStatuses) {
                if (workStatus.b() == o.a_2.ENQUEUED) {
                    WorkManager.getInstance().cancelWorkById(workStatus.a()).getResult().get();
                    WorkManager.getInstance().pruneWork().getResult().get();
                    workScheduler.scheduleWithoutConstraint();
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            Logger.warnFormat(TAG, e.getMessage());
        }
    }
}
