/*
 * Shared Dagger factory whose get() returns a new, empty RunningRequests each time.
 */
package com.garrolia.work;

import dagger.internal.Factory;

public final class RunningRequestsFactory implements Factory<RunningRequests> {
  private static final RunningRequestsFactory INSTANCE = new RunningRequestsFactory();

  @Override
  public RunningRequests get() {
    return new RunningRequests();
  }

  public static Factory<RunningRequests> create() {
    return INSTANCE;
  }
}
