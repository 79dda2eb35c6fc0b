/*
 * Supplies the PriorityBlockingQueue of Submission objects that the request dispatcher receives.
 * HttpModule.createQueue makes an empty queue on each call, so the component scopes this factory;
 * without that, two callers of get() would hold different queues.
 */
package com.garrolia.di;

import com.garrolia.request.Submission;

import dagger.internal.Factory;
import com.garrolia.util.Preconditions;

import java.util.concurrent.PriorityBlockingQueue;

public final class QueueFactory implements Factory<PriorityBlockingQueue<Submission>> {
  private final HttpModule module;
  
  @Override
  public PriorityBlockingQueue<Submission> get() {  
    return provideQueue();
  }
  
  public QueueFactory(HttpModule module) {  
    assert module != null;
    this.module = module;
  }
  
  public PriorityBlockingQueue<Submission> provideQueue() {  
    PriorityBlockingQueue<Submission> result =  Preconditions.checkNotNull(module.createQueue(), "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }
  
  public static Factory<PriorityBlockingQueue<Submission>> create(HttpModule module) {  
    return new QueueFactory(module);
  }
}
