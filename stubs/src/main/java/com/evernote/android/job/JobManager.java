// Stand-in for android-job's JobManager: arms scheduled requests on main-looper timers and runs due jobs on a worker thread.
package com.evernote.android.job;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class JobManager {

    static JobManager instance;

    final Context context;
    final List<JobCreator> creators = new CopyOnWriteArrayList<>();
    private final Handler timers = new Handler(Looper.getMainLooper());
    private final Handler worker;
    /**
     * Requests are kept only in memory here, so they are lost with the process, while android-job
     * stores them in a database so they outlive restarts.
     */
    private final Map<Integer, JobRequest> armed = new LinkedHashMap<>();
    private final Map<Integer, Runnable> alarms = new LinkedHashMap<>();
    private int lastId;

    JobManager(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("android-job");
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    /** The one manager of this application: a new Application (a new process) gets a new, empty one. */
    public static JobManager create(Context context) {
        synchronized (JobManager.class) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (instance == null || instance.context != app) {
                instance = new JobManager(app);
            }
            return instance;
        }
    }

    public void addJobCreator(JobCreator creator) {
        creators.add(creator);
    }

    public static synchronized JobManager instance() {
        if (instance == null) {
            throw new IllegalStateException("JobManager.create has not run yet");
        }
        return instance;
    }

    synchronized int schedule(JobRequest request) {
        int id = ++lastId;
        request.jobId = id;
        armed.put(id, request);
        Runnable alarm = () -> due(request);
        alarms.put(id, alarm);
        // The first run is timed by a main-looper Handler after firstDelayMs, where android-job
        // hands the request to the platform's JobScheduler or AlarmManager.
        timers.postDelayed(alarm, request.firstDelayMs);
        return id;
    }

    /** On the main looper when the request's time comes: a periodic one is armed again for the next interval. */
    private void due(JobRequest request) {
        synchronized (this) {
            if (armed.get(request.jobId) != request) {
                return;
            }
            if (request.intervalMs > 0) {
                timers.postDelayed(alarms.get(request.jobId), request.intervalMs);
            } else {
                armed.remove(request.jobId);
                alarms.remove(request.jobId);
            }
        }
        for (JobCreator creator : creators) {
            Job job = creator.create(request.tag);
            if (job != null) {
                worker.post(() -> job.run(context, request.extras));
                return;
            }
        }
    }

    public synchronized int cancelAllForTag(String tag) {
        int count = 0;
        for (JobRequest request : getAllJobRequestsForTag(tag)) {
            armed.remove(request.jobId);
            timers.removeCallbacks(alarms.remove(request.jobId));
            count++;
        }
        return count;
    }

    public synchronized Set<JobRequest> getAllJobRequests() {
        return new HashSet<>(armed.values());
    }

    public synchronized Set<JobRequest> getAllJobRequestsForTag(String tag) {
        Set<JobRequest> requests = new HashSet<>();
        for (JobRequest request : armed.values()) {
            if (request.tag.equals(tag)) {
                requests.add(request);
            }
        }
        return requests;
    }
}
