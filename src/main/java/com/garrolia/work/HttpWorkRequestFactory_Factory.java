/*
 * Stateless Dagger factory shared as one INSTANCE; each get() still returns a new
 * HttpWorkRequestFactory.
 */
package com.garrolia.work;

import dagger.internal.Factory;

public final class HttpWorkRequestFactory_Factory implements Factory<HttpWorkRequestFactory> {
  private static final HttpWorkRequestFactory_Factory INSTANCE = new HttpWorkRequestFactory_Factory();

  @Override
  public HttpWorkRequestFactory get() {
    return new HttpWorkRequestFactory();
  }

  public static Factory<HttpWorkRequestFactory> create() {
    return INSTANCE;
  }
}
