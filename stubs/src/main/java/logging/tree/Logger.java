// Stand-in for a Timber-style logging facade (tag, then v/d/i/w/e/wtf); forwards to the Timber stand-in.
package logging.tree;

import d.a.a_2;

public final class Logger {
    private final a_2.b_2 tree;

    private Logger(String tag) {
        tree = a_2.a(tag);
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void v(String message) { tree.a(message); }
    public void d(String message) { tree.b(message); }
    public void i(String message) { tree.c(message); }
    public void i(Throwable t, String message) { tree.c(t, message); }
    public void w(String message) { tree.d(message); }
    public void e(String message) { tree.e(message); }
    public void wtf(String message) { tree.f(message); }
}
