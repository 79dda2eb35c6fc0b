// Stand-in for a tagged logging facade (debug/info/error); forwards to the Timber stand-in.
package util.log;

import d.a.a_2;

public final class Logger {
    private final a_2.b_2 tree;

    private Logger(String tag) {
        tree = a_2.a(tag);
    }

    public static Logger forTag(String tag) {
        return new Logger(tag);
    }

    public void debug(String message, Object... args) { tree.b(message, args); }
    public void debug(Throwable t, String message, Object... args) { tree.b(t, message, args); }
    public void info(String message, Object... args) { tree.c(message, args); }
    public void info(Throwable t, String message, Object... args) { tree.c(t, message, args); }
    public void error(Throwable t) { tree.e(t, null); }
}
