// Stand-in for the support library's JobIntentService: enqueued work runs onHandleWork, in order, on one worker thread per service class.
package android.support.v4.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class JobIntentService extends Service {

    private static final Map<Class<?>, Handler> workers = new HashMap<>();
    private static final Map<Class<?>, JobIntentService> services = new HashMap<>();

    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable task = () -> service(app, cls).onHandleWork(work);
        synchronized (workers) {
            Handler worker = workers.get(cls);
            // A quit looper (e.g. a previous Robolectric test's) refuses the post: start a new thread.
            if (worker == null || !worker.post(task)) {
                HandlerThread thread = new HandlerThread(cls.getSimpleName());
                thread.start();
                worker = new Handler(thread.getLooper());
                workers.put(cls, worker);
                worker.post(task);
            }
        }
    }

    /** The one instance of the service class, created and attached to the application the first time. */
    private static JobIntentService service(Context app, Class<?> cls) {
        synchronized (services) {
            JobIntentService service = services.get(cls);
            if (service == null || service.getBaseContext() != app) {
                try {
                    service = (JobIntentService) cls.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create " + cls.getName(), e);
                }
                service.attachBaseContext(app);
                service.onCreate();
                services.put(cls, service);
            }
            return service;
        }
    }

    protected abstract void onHandleWork(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
