package com.garrolia;

import android.content.Context;

import com.garrolia.di.DaggerHttpComponent;
import com.garrolia.di.HttpComponent;
import com.garrolia.di.HttpModule;
import com.garrolia.log.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HttpEngine {
    /**
     * Only the first init takes effect. Later calls log a warning and keep the first context and
     * config.
     */
    private static volatile boolean initialized;
    private static Context appContext;
    private static HttpComponent component;

    public static void init(Context context, ConfigProvider config) {
        if (initialized) {
            Logger.warnFormat("spider is already initialized");
        } else {
            // Keeps the application context so that the static field does not hold a shorter-lived
            // context.
            appContext = context.getApplicationContext();
            buildComponent(config);
            initialized = true;
            scheduleCleanup();
        }
    }

    private static void buildComponent(ConfigProvider config) {
        component = DaggerHttpComponent.builder().httpModule(new HttpModule(appContext, config)).build();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static HttpComponent getComponent() {
        return component;
    }

    private static void scheduleCleanup() {
        // The cleanup worker runs once, 5 seconds after init, on its own single-thread executor,
        // which is shut down at once so its thread ends after that run. It needs the component
        // built above.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(component.createWorker(), 5L, TimeUnit.SECONDS);
        executor.shutdown();
    }
}
