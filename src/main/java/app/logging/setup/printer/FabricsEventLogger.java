package app.logging.setup.printer;

import android.util.Log;

public class FabricsEventLogger extends d.a.a_2.a_3 {
    @Override
    protected boolean a(String tag, int level) {
        // Passes only debug-level entries tagged "FabricsEventsCallback"; everything else is
        // dropped.
        return level == Log.DEBUG && "FabricsEventsCallback".equals(tag);
    }

    @Override
    protected void a(int inputLevel, String tag, String inputMsg, Throwable t) {
        if (a(tag, inputLevel)) {
            Log.d(tag, inputMsg);
        }
    }
}
