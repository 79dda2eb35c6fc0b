// Stand-in for a Timber-style logging facade (tag, then v/d/i/w/e/wtf); forwards to Timber.
package logging.tree;

import timber.log.Timber;

public final class Logger {
    private final Timber.Tree tree;

    private Logger(String tag) {
        tree = Timber.tag(tag);
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void v(String message) { tree.v(message); }
    public void d(String message) { tree.d(message); }
    public void i(String message) { tree.i(message); }
    public void i(Throwable t, String message) { tree.i(t, message); }
    public void w(String message) { tree.w(message); }
    public void e(String message) { tree.e(message); }
    public void wtf(String message) { tree.wtf(message); }
}
