// Stand-in for a tagged logging facade (log/logError/logException); forwards to Timber.
package debug.log;

import timber.log.Timber;

public final class Logger {
    private final Timber.Tree tree;

    private Logger(String tag) {
        tree = Timber.tag(tag);
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void log(String message, Object... args) { tree.d(message, args); }
    public void logError(String message, Object... args) { tree.e(message, args); }
    public void logException(Throwable t, String message, Object... args) { tree.e(t, message, args); }
}
