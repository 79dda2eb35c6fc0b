/*
 * Holds the Context and ConfigProvider given at construction and builds the raw dependencies the
 * factories ask for: thread pools, executors, the priority queue, the counter, the Room database
 * and its DAO, the engine and the client config. Methods that take an HttpConfig read their choice
 * from it, such as the converter factory, listener, engine and debug flag. The other builders make
 * a fresh object on every call, which leaves sharing to ScopedProvider in the component.
 */
package com.garrolia.di;

import android.arch.persistence.room.Room;
import android.content.Context;

import com.garrolia.ConfigProvider;
import com.garrolia.HttpConfig;
import com.garrolia.convert.Converter.ConverterFactory;
import com.garrolia.engine.HttpThreadPool;
import com.garrolia.engine.MainThreadExecutor;
import com.garrolia.client.HttpEngine;
import com.garrolia.client.OkHttpEngine;
import com.garrolia.request.Submission;
import com.garrolia.request.listener.RequestListener;
import com.garrolia.room.PersistableRequestDao;
import com.garrolia.room.RequestPersistanceDatabase;
import com.garrolia.util.HttpUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpModule {

    private Context context;
    private ConfigProvider config;

    public HttpModule(Context context, ConfigProvider config) {
        this.context = context;
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public HttpConfig getConfig() {
        // Reads through the ConfigProvider on each call; ConfigFactory is scoped in the component,
        // so there this runs once.
        return config.getConfig();
    }

    public HttpThreadPool createHttpThreadPool() {
        return new HttpThreadPool(2, HttpUtils.threadFactory("http-thread", false), HttpUtils.rejectionHandler());
    }

    public ThreadPoolExecutor createResponseThreadPool() {
        // Core size 0 with a 60-second keep-alive lets idle threads exit, so an idle pool holds no
        // threads.
        return new ThreadPoolExecutor(0, 5, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                HttpUtils.threadFactory("http-response", false));
    }

    public MainThreadExecutor createHandler() {
        return new MainThreadExecutor();
    }

    public PriorityBlockingQueue<Submission> createQueue() {
        // No comparator is given, so elements are ordered by their natural ordering and a
        // Submission must be Comparable, or the queue throws ClassCastException on insert.
        return new PriorityBlockingQueue<>();
    }

    public AtomicInteger createCounter() {
        return new AtomicInteger(0);
    }

    public ConverterFactory provideConverterFactory(HttpConfig config) {
        // Returns whatever the config holds; a null here reaches the checkNotNull call in
        // ConverterFactoryFactory.
        return config.getConverterFactory();
    }

    public com.garrolia.client.HttpConfig provideRequestFactory(HttpConfig config) {
        // A client config set in config wins; otherwise one is derived from the config itself.
        if (config.getClientConfig() == null)
            return com.garrolia.client.HttpConfig.fromSettings(config).build();
        else return config.getClientConfig();
    }

    public HttpEngine provideRequestHandler(com.garrolia.client.HttpConfig config, HttpConfig settings) {
      // A non-null getEngine() replaces the default OkHttpEngine entirely.
      if(settings.getEngine()!= null){
          return settings.getEngine();
      }else {
          return new OkHttpEngine(config);
      }
    }

    public RequestPersistanceDatabase createDatabase() {
        // Opens a database named "spider", allows queries on the main thread, and on a schema
        // version change with no migration drops and recreates the tables, which discards stored
        // requests.
        return Room.databaseBuilder(context, RequestPersistanceDatabase.class, "spider").allowMainThreadQueries().fallbackToDestructiveMigration().build();
    }

    public PersistableRequestDao provideRequestDao(RequestPersistanceDatabase db) {
        return db.requestDao();
    }

    public RequestListener provideResultProcessor(HttpConfig config) {
        return config.getRequestListener();
    }

    public Executor createExecutor(){
        return Executors.newFixedThreadPool(1);
    }

    public boolean provideRetryFlag(HttpConfig config){
        // The flag is the debug setting; the component hands it only to the request router.
        return config.getDebug();
    }
}
