/*
 * Lists what the dependency graph exposes: four methods fill the members of objects created
 * elsewhere, one returns the shared HttpConfig and one builds an EnqueuedWorkRescheduler.
 */
package com.garrolia.di;

import com.garrolia.HttpConfig;
import com.garrolia.RequestRunner;
import com.garrolia.engine.RequestCall;
import com.garrolia.client.OkHttpEngine;
import com.garrolia.work.EnqueuedWorkRescheduler;
import com.garrolia.work.HttpWorker;

public interface HttpComponent {
    void injectEngine(OkHttpEngine engine);

    void injectRunner(RequestRunner runner);

    void injectWorker(HttpWorker reschedulableWorker);

    void injectCall(RequestCall call);

    HttpConfig getConfig();

    EnqueuedWorkRescheduler createWorker();
}
