/*
 * Hands each request to the RequestEngine the router picks, either at once or after a delay.
 * Immediate submission tells the listener first, passing a RequestFacade that wraps the request,
 * and then calls the engine's submit. Delayed submission skips the listener and calls the engine's
 * schedule.
 */
package com.garrolia.engine;

import com.garrolia.log.Logger;
import com.garrolia.request.Request2;
import com.garrolia.request.listener.RequestListener;
import com.garrolia.request.wrapper.RequestFacade;

/**
 * Chooses a RequestEngine for a given request, and submit it.
 */

public class RequestSubmitter {

  private RequestRouter selector;

  private RequestListener listenerRegistry;

  public RequestSubmitter(RequestRouter selector, RequestListener listenerRegistry) {
    this.selector = selector;
    this.listenerRegistry = listenerRegistry;
  }

  public void submit(Request2 request) {
    // The listener hears onStart before an engine is chosen, so it fires even when selection or
    // the engine's submit then throws.
    listenerRegistry.onStart(new RequestFacade(request));
    RequestEngine handler = selector.selectHandler(request);
    Logger.debug("Submitting request " + request.toString() + " to " +
                 handler.getClass().getSimpleName());
    handler.submit(request);
  }

  public void submitWithDelay(Request2 request, long delay) {
    RequestEngine handler = selector.selectHandler(request);
    Logger.debug("Submitting request " + request.toString() + " to " +
                 handler.getClass().getSimpleName() + " with delay: " + delay);
    handler.schedule(request, delay);
  }
}
