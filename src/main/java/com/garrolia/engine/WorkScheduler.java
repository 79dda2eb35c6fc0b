package com.garrolia.engine;

import android.text.TextUtils;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.garrolia.log.Logger;
import com.garrolia.work.HttpWorkRequestFactory;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class WorkScheduler {
  private static final String TAG = "WorkScheduler";

  /**
   * For example, 8 processors gives min(4, 7) = 4; 1 or 2 processors give max(2, ...) = 2. So the
   * value is always between 2 and 4.
   */
  private static final int MAX_TAGS = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors() - 1));

  private Executor executor;

  private HttpWorkRequestFactory workManagerProvider;

  public WorkScheduler(Executor executor, HttpWorkRequestFactory workManagerProvider) {
    this.executor = executor;
    this.workManagerProvider = workManagerProvider;
  }

  /**
   * Passes false, so the task searches the numbered tags and builds the request with buildRequest.
   */
  public void scheduleWithoutConstraint() {
    executor.execute(createScheduleTask(false));
  }

  /**
   * Passes true, so the task checks the single fixed tag and builds the request with
   * buildConnectedRequest.
   */
  public void scheduleWithConstraint() {
    executor.execute(createScheduleTask(true));
  }

  private Runnable createScheduleTask(final boolean constrained) {
    return new Runnable() {
      @Override
      public void run() {
        String tag = null;
        try {
          if (constrained) {
             tag = findConstrainedTag();
          } else {
            tag = findFreeTag();
          }
        } catch (ExecutionException | InterruptedException e) {
          // A failed query leaves tag null, so the empty check below skips scheduling.
          Logger.warnFormat(TAG, e);
        }
        if (TextUtils.isEmpty(tag)) {
          Logger.debug("no scheduling any work. all tags are busy");
          return;
        }
        Logger.debug("Scheduling work with tag: " + tag);
        WorkRequest workRequest = buildWorkRequest(tag, constrained);
        Logger.debug("Scheduling request in WorkManager.\n WorkRequest id: " + workRequest.getId());
        WorkManager.getInstance().enqueue(workRequest);
      }
    };
  }

  /**
   * Find tag with no unfinished work
   *
   * @return available tag, or null if every tag is busy
   *
   * @throws InterruptedException if interrupted while querying the scheduled work
   * @throws ExecutionException if querying the scheduled work failed
   */
  private String findFreeTag() throws InterruptedException, ExecutionException {
    // Tags run from suffix 0 to MAX_TAGS - 1. The first tag with no unfinished WorkInfo is chosen.
    for (int i = 0; i < MAX_TAGS; i++) {
      String temp = "work_tag_without_constraint" + i;
      List<WorkInfo> workInfo = WorkManager.getInstance().getWorkInfosByTag(temp).get();
      // Only unfinished work counts as busy; finished records kept until pruning do not.
      if (allFinished(workInfo)) {
        return temp;
      }
    }
    return null;
  }

  private String findConstrainedTag() throws InterruptedException, ExecutionException {
    List<WorkInfo> workInfo =
        WorkManager.getInstance().getWorkInfosByTag("work_tag_with_constraint").get();
    // Only one unfinished work item can hold this tag at a time.
    if (allFinished(workInfo)) {
      return "work_tag_with_constraint";
    }
    return null;
  }

  private boolean allFinished(List<WorkInfo> workInfo) {
    if (workInfo != null) {
      for (WorkInfo info : workInfo) {
        if (!info.getState().isFinished()) {
          return false;
        }
      }
    }
    return true;
  }

  private WorkRequest buildWorkRequest(String tag, boolean constraint) {
    return constraint ? workManagerProvider.buildConnectedRequest(tag)
                      : workManagerProvider.buildRequest(tag);
  }
}
