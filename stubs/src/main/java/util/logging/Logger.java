// Stand-in for a tagged logging facade (debug/info); forwards to Timber.
package util.logging;

import timber.log.Timber;

public final class Logger {
    private final Timber.Tree tree;

    private Logger(String tag) {
        tree = Timber.tag(tag);
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void debug(String message) { tree.d(message); }
    public void info(String message) { tree.i(message); }
}
