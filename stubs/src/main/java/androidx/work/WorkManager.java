// Stand-in for AndroidX WorkManager: an in-process registry of work that runs each Worker on a small pool.
package androidx.work;

import android.app.ActivityThread;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WorkManager {
    private static WorkManager instance;

    private final Context context;
    /**
     * Work lives only in this in-memory map here, so it is lost with the process, unlike
     * WorkManager, which stores work in a database.
     */
    private final Map<UUID, Work> works = new LinkedHashMap<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(
            Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors() - 1)), runnable -> {
                Thread thread = new Thread(runnable, "WorkManager");
                thread.setDaemon(true);
                return thread;
            });

    private WorkManager(Context context) {
        this.context = context;
    }

    /** The process's instance, over the running application. */
    public static synchronized WorkManager getInstance() {
        if (instance == null) {
            instance = new WorkManager(ActivityThread.currentApplication());
        }
        return instance;
    }

    /** Registers the work as ENQUEUED at once, then runs it on the pool. */
    public Operation enqueue(WorkRequest request) {
        final Work work = new Work(request);
        synchronized (this) {
            works.put(request.getId(), work);
        }
        // Work starts on the pool at once: the request's constraints, such as a required network,
        // are never checked here, unlike WorkManager, which holds work until they are met.
        pool.execute(() -> run(work));
        return Operation.DONE;
    }

    private void run(Work work) {
        ListenableWorker worker;
        synchronized (this) {
            if (work.state != WorkInfo.State.ENQUEUED) {
                return;
            }
            work.state = WorkInfo.State.RUNNING;
        }
        WorkInfo.State end;
        try {
            worker = work.request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(work.request.getId(), work.request.tags));
            synchronized (this) {
                work.worker = worker;
            }
            // Only Worker subclasses can run here: any other ListenableWorker fails the cast and
            // ends FAILED, where WorkManager calls its startWork.
            end = ((Worker) worker).doWork() == ListenableWorker.Result.SUCCESS ? WorkInfo.State.SUCCEEDED : WorkInfo.State.FAILED;
        } catch (Throwable t) {
            end = WorkInfo.State.FAILED;
        }
        synchronized (this) {
            if (work.state == WorkInfo.State.RUNNING) {
                work.state = end;
            }
        }
    }

    public Future<List<WorkInfo>> getWorkInfosByTag(String tag) {
        List<WorkInfo> infos = new ArrayList<>();
        synchronized (this) {
            for (Work work : works.values()) {
                if (work.request.tags.contains(tag)) {
                    infos.add(new WorkInfo(work.request.getId(), work.state));
                }
            }
        }
        return CompletableFuture.completedFuture(infos);
    }

    /** Marks the work CANCELLED at once; a running worker is told to stop and its result ignored. */
    public Operation cancelWorkById(UUID id) {
        ListenableWorker running = null;
        synchronized (this) {
            Work work = works.get(id);
            if (work != null && !work.state.isFinished()) {
                if (work.state == WorkInfo.State.RUNNING) {
                    running = work.worker;
                }
                work.state = WorkInfo.State.CANCELLED;
            }
        }
        if (running != null) {
            running.onStopped();
        }
        return Operation.DONE;
    }

    /** Drops all finished (succeeded, failed or cancelled) work. */
    public Operation pruneWork() {
        synchronized (this) {
            for (Iterator<Work> it = works.values().iterator(); it.hasNext(); ) {
                if (it.next().state.isFinished()) {
                    it.remove();
                }
            }
        }
        return Operation.DONE;
    }

    private static class Work {
        final WorkRequest request;
        WorkInfo.State state = WorkInfo.State.ENQUEUED;
        ListenableWorker worker;

        Work(WorkRequest request) {
            this.request = request;
        }
    }
}
