/*
 * Sends requests through a RequestCall, records each outcome as a status in the persisted request
 * table, and forwards the outcome to the response dispatcher. submit and schedule both pick a
 * connection engine from the request's config and build the task with the same result callback.
 * submit then executes the task. schedule sleeps for the delay first and calls retry instead.
 */
package com.garrolia.engine;

import com.garrolia.client.HttpConfig;
import com.garrolia.client.HttpEngine;
import com.garrolia.exception.HttpException;
import com.garrolia.log.Logger;
import com.garrolia.request.Request2;
import com.garrolia.response.Response2;
import com.garrolia.room.PersistableRequest;
import com.garrolia.room.PersistableRequestDao;
import com.garrolia.work.RequestStatus;
import com.garrolia.request.wrapper.RequestFacade;

public class SynchronousEngine implements RequestEngine {

  /**
   * Starts null. It is built from defaultQueue on the first request that carries a config and is
   * reused for every later config.
   */
  private HttpEngine cachedQueue;

  private com.garrolia.HttpConfig networkConfig;

  private HttpEngine defaultQueue;

  private ResponseDispatcher resultHandler;

  private PersistableRequestDao requestDao;

  public SynchronousEngine(HttpEngine defaultQueue, ResponseDispatcher resultHandler,
                           com.garrolia.HttpConfig networkConfig, PersistableRequestDao requestDao) {
    this.resultHandler = resultHandler;
    this.networkConfig = networkConfig;
    this.defaultQueue = defaultQueue;
    this.requestDao = requestDao;
  }

  @Override
  public void submit(final Request2 request) {
    Logger.debug(request.toString() + " submitted to Synchronous Engine");
    RequestCall task = createTask(selectQueue(request.getHandler()), request);
    task.execute();
  }

  /**
   * Create http task
   *
   * @param queue The connection queue selected based on on request's handler
   * @param request request item
   *
   * @return the task executing the request
   */
  RequestCall createTask(HttpEngine queue, final Request2 request) {
    return new RequestCall(queue, request, new RequestFacade(request),
        new ResponseCallback() {

          @Override
          public void onResult(Response2 response, HttpException e) {
            // The row is read before the branch, but only the failure path uses it, to choose
            // between RETRY and FAILED.
            PersistableRequest persistedRequest = requestDao.getRequest(request.getRequestId());
            // Success needs a response, a body and a body value. If any of them is null the
            // request counts as failed, with or without an exception.
            if (response != null && response.getBody() != null &&
                response.getBody().getValue() != null) {
              Logger.debug("Request execution succeeded " + request.toString());
              Logger.debug("Setting status ar SUCCESSFUL. " + request.toString());
              // The status is stored as the enum ordinal, so reordering the RequestStatus
              // constants would change what stored rows mean.
              requestDao.updateStatus(request.getRequestId(), RequestStatus.SUCCESSFUL.ordinal());
              resultHandler.dispatchSuccess(request, response);
            } else {
              Logger.debug("Request execution failed " + request.toString());
              // For example, a row with 2 retries becomes RETRY, while a row with 0 retries, or no
              // row for this id, becomes FAILED.
              if (persistedRequest != null && persistedRequest.getRetries() > 0) {
                Logger.debug("Setting status ar RETRY. " + request.toString());
                requestDao.updateStatus(request.getRequestId(), RequestStatus.RETRY.ordinal());
              } else {
                Logger.debug("Setting status ar FAILED. " + request.toString());
                requestDao.updateStatus(request.getRequestId(), RequestStatus.FAILED.ordinal());
              }
              resultHandler.dispatchFailure(request, response, e);
            }
          }
        }, networkConfig);
  }

  /**
   * Select the target connection queue based on request handler
   *
   * @param handler The handler linked to a particular connection pool
   *                If null select the default one
   *
   * @return an connection queue instance
   */
  private HttpEngine selectQueue(HttpConfig handler) {
    if (handler != null) {
      HttpEngine temp;
      // On the first non-null config, withConfig builds a new engine from the default one and
      // caches it. Later configs reuse the cached engine.
      if (cachedQueue == null) {
        temp = defaultQueue.withConfig(handler);
        cachedQueue = temp;
      } else {
        temp = cachedQueue;
      }
      // In both branches the cached engine takes the current config before it is returned, so it
      // holds the config of the latest request that had one.
      cachedQueue.updateConfig(handler);
      return temp;
    } else {
      // Requests without a config share the default engine unchanged.
      return defaultQueue;
    }
  }

  @Override
  public void schedule(final Request2 request, final long delay) {
    Logger.debug(request.toString() + " submitted to Synchronous Engine with delay: " + delay);
    RequestCall task = createTask(selectQueue(request.getHandler()), request);
    try {
      Logger.debug("retrying " + request.toString() + "sleeping for delay : " + delay);
      // The task is built before the sleep, and the delay, in milliseconds, blocks the calling
      // thread.
      Thread.sleep(delay);
      task.retry();
    } catch (InterruptedException e) {
      // An interrupted sleep fails the task with the caught exception instead of retrying it.
      task.fail(e, 17);
    }
  }
}
