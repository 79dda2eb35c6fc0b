/*
 * Contract for running a Request2 into a Response2 and for deriving or reconfiguring an engine
 * with HttpConfig.
 */
package com.garrolia.client;

import com.garrolia.request.Request2;
import com.garrolia.response.Response2;

import java.io.IOException;

public interface HttpEngine {

  HttpEngine withConfig(HttpConfig config);

  Response2 execute(Request2<?> request) throws IOException;

  HttpEngine updateConfig(HttpConfig config);
}
