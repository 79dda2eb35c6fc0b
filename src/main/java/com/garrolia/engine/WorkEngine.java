/*
 * Accepts requests for background execution by saving them to the persisted request table and then
 * asking WorkScheduler to schedule unconstrained work. submit hands the save to the executor and
 * asks for scheduling right away, without waiting for the save to finish. A save that finds the
 * database corrupt is reported to the dispatcher as a failure.
 */
package com.garrolia.engine;

import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.garrolia.exception.HttpException;
import com.garrolia.log.Logger;
import com.garrolia.request.Request2;
import com.garrolia.room.PersistableRequest;
import com.garrolia.room.PersistableRequestDao;
import com.garrolia.work.RequestStatus;

import java.util.concurrent.Executor;

public class WorkEngine implements RequestEngine {

  private PersistableRequestDao requestDao;

  private Executor executor;

  private WorkScheduler scheduler;

  private ResponseDispatcher resultHandler;

  public WorkEngine(PersistableRequestDao requestDao, Executor executor,
                    WorkScheduler scheduler, ResponseDispatcher resultHandler) {
    this.requestDao = requestDao;
    this.executor = executor;
    this.scheduler = scheduler;
    this.resultHandler = resultHandler;
  }

  @Override
  public void submit(Request2 request) {
    Runnable runnable = createPersistTask(request);
    executor.execute(runnable);
    scheduler.scheduleWithoutConstraint();
  }

  private Runnable createPersistTask(final Request2 request) {
    return new Runnable() {
      @Override
      public void run() {
        Logger.debug(request.toString() + " submitted to Work Engine");
        persist(request);
        Logger.debug("Persisted " + request.toString() + " in WorkEngine DB");
      }
    };
  }

  private void persist(Request2 httpRequest) {
    // New rows start ENQUEUED with 5 retries and a creation time in whole seconds. For example,
    // 12,345 ms since the epoch is stored as 12.
    PersistableRequest request = new PersistableRequest(
        httpRequest.getRetryTask(),
        httpRequest.getExtras(),
        httpRequest.getRequestId(), httpRequest.getPriority(),
        5,
        System.currentTimeMillis() / 1000,
        RequestStatus.ENQUEUED);
    try {
      // Only SQLiteDatabaseCorruptException is caught. The failure sent to the dispatcher carries
      // a null response and the exception wrapped in an HttpException.
      requestDao.insert(request);
    } catch (SQLiteDatabaseCorruptException e) {
      Logger.warnFormat("WorkManagerAsync: Error while persisting request",
          e);
      resultHandler.dispatchFailure(httpRequest, null,
          new HttpException(e));
    }
  }

  /**
   * A delayed submission does nothing on this engine: nothing is saved or scheduled.
   */
  @Override
  public void schedule(Request2 request, long delay) {}
}
