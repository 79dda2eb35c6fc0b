// Stand-in for a tagged logging facade (debug/info); forwards to the Timber stand-in.
package util.logging;

import d.a.a_2;

public final class Logger {
    private final a_2.b_2 tree;

    private Logger(String tag) {
        tree = a_2.a(tag);
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void debug(String message) { tree.b(message); }
    public void info(String message) { tree.c(message); }
}
