package app.fenronex.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for short tasks off the main thread; tasks run one after another.
 */
public class ThreadHandler extends Handler {

    private static ThreadHandler instance;

    private ThreadHandler(HandlerThread thread) {
        super(thread.getLooper());
    }

    public static synchronized ThreadHandler getInstance() {
        if (instance == null) {
            HandlerThread thread = new HandlerThread("ThreadHandler");
            thread.start();
            instance = new ThreadHandler(thread);
        }
        return instance;
    }
}
