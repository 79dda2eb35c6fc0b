package com.garrolia.engine;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Scheduled thread pool that reports the start and end of each task to a listener.
 */
public class HttpThreadPool extends ScheduledThreadPoolExecutor {
    /**
     * Must be set before the first task runs; beforeExecute and afterExecute call it without a
     * null check.
     */
    private TaskListener listener;

    public HttpThreadPool(int corePoolSize, ThreadFactory threadFactory, RejectedExecutionHandler rejectedExecutionHandler) {
        super(corePoolSize, threadFactory, rejectedExecutionHandler);
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        // Runs on the worker thread just before each execution of a task.
        listener.onTaskStart();
        super.beforeExecute(t, r);
    }

    // Core threads always time out, whatever the caller asks for.
    @Override
    public void allowCoreThreadTimeOut(boolean value) {
        super.allowCoreThreadTimeOut(true);
    }

    // The keep-alive time is fixed at two minutes, whatever the caller asks for.
    @Override
    public void setKeepAliveTime(long time, TimeUnit unit) {
        super.setKeepAliveTime(120_000L, TimeUnit.MILLISECONDS);
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        // onTaskEnd runs before onTaskCleanup, so the finished task is counted out before any
        // follow-up work starts.
        super.afterExecute(r, t);
        listener.onTaskEnd();
        listener.onTaskCleanup();

    }

    public interface TaskListener {
        public void onTaskStart();

        public void onTaskEnd();

        public void onTaskCleanup();
    }
}
