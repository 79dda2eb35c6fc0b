// Stand-in for a tagged logging facade (debug/info with arguments); forwards to Timber.
package logging.core;

import timber.log.Timber;

public final class Logger {
    private final Timber.Tree tree;

    private Logger(String tag) {
        tree = Timber.tag(tag);
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void debug(String message, Object... args) { tree.d(message, args); }
    public void debug(Throwable t, String message, Object... args) { tree.d(t, message, args); }
    public void info(String message, Object... args) { tree.i(message, args); }
    public void info(Throwable t, String message, Object... args) { tree.i(t, message, args); }
}
