// Stand-in for a tagged logging facade (log/logError/logException); forwards to the Timber stand-in.
package debug.log;

import d.a.a_2;

public final class Logger {
    private final a_2.b_2 tree;

    private Logger(String tag) {
        tree = a_2.a(tag);
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void log(String message, Object... args) { tree.b(message, args); }
    public void logError(String message, Object... args) { tree.e(message, args); }
    public void logException(Throwable t, String message, Object... args) { tree.e(t, message, args); }
}
