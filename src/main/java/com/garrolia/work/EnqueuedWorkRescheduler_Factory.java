/*
 * Dagger factory that builds a new EnqueuedWorkRescheduler on each get(), asking the provider for
 * a WorkScheduler at that moment.
 */
package com.garrolia.work;

import com.garrolia.engine.WorkScheduler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnqueuedWorkRescheduler_Factory implements Factory<EnqueuedWorkRescheduler> {
  private final Provider<WorkScheduler> workSchedulerProvider;

  public EnqueuedWorkRescheduler_Factory(Provider<WorkScheduler> workSchedulerProvider) {
    // Checked only when assertions are enabled; otherwise a null provider shows up as a
    // NullPointerException in get().
    assert workSchedulerProvider != null;
    this.workSchedulerProvider = workSchedulerProvider;
  }

  @Override
  public EnqueuedWorkRescheduler get() {
    return new EnqueuedWorkRescheduler(workSchedulerProvider.get());
  }

  public static Factory<EnqueuedWorkRescheduler> create(
      Provider<WorkScheduler> workSchedulerProvider) {
    return new EnqueuedWorkRescheduler_Factory(workSchedulerProvider);
  }
}
