// Stand-in for android-job's JobManager under its obfuscated name i (a(Context) = create, a(JobCreator) = addJobCreator).
package com.evernote.android.job;

import android.content.Context;

public class i extends JobManager {

    private i(Context context) {
        super(context);
    }

    /** The one manager of this application: a new Application (a new process) gets a new, empty one. */
    public static i a(Context context) {
        synchronized (JobManager.class) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (!(instance instanceof i) || instance.context != app) {
                instance = new i(app);
            }
            return (i) instance;
        }
    }

    public void a(JobCreator creator) {
        creators.add(creator);
    }
}
