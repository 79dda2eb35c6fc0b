// Stand-in for Timber under its obfuscated name: a forest of planted trees that every log line goes to.
package d.a;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {

    private static final List<b_2> forest = new CopyOnWriteArrayList<>();

    /** Plants a tree: it sees every line logged from now on. */
    public static void a(b_2 tree) {
        forest.add(tree);
    }

    /** A tree that logs to the whole forest under the given tag. */
    public static b_2 a(String tag) {
        return new Forest(tag);
    }

    public static void a(Throwable t, String message, Object... args) {
        new Forest(null).a(t, message, args);
    }

    public static void a(Throwable t) {
        new Forest(null).a(t);
    }

    /** Removes every planted tree. */
    public static void b() {
        forest.clear();
    }

    private static final class Forest extends b_2 {
        private final String tag;

        Forest(String tag) {
            this.tag = tag;
        }

        @Override
        void prepareLog(int priority, String ignored, Throwable t, String message, Object... args) {
            for (b_2 tree : forest) {
                tree.prepareLog(priority, tag, t, message, args);
            }
        }

        @Override
        protected void a(int priority, String tag, String message, Throwable t) {
        }
    }

    /** Tree: a is verbose, b debug, c info, d warn, e error, f assert. */
    public abstract static class b_2 {

        public void a(String message, Object... args) { prepareLog(Log.VERBOSE, null, null, message, args); }
        public void a(Throwable t, String message, Object... args) { prepareLog(Log.VERBOSE, null, t, message, args); }
        public void a(Throwable t) { prepareLog(Log.VERBOSE, null, t, null); }
        public void b(String message, Object... args) { prepareLog(Log.DEBUG, null, null, message, args); }
        public void b(Throwable t, String message, Object... args) { prepareLog(Log.DEBUG, null, t, message, args); }
        public void c(String message, Object... args) { prepareLog(Log.INFO, null, null, message, args); }
        public void c(Throwable t, String message, Object... args) { prepareLog(Log.INFO, null, t, message, args); }
        public void d(String message, Object... args) { prepareLog(Log.WARN, null, null, message, args); }
        public void d(Throwable t, String message, Object... args) { prepareLog(Log.WARN, null, t, message, args); }
        public void e(String message, Object... args) { prepareLog(Log.ERROR, null, null, message, args); }
        public void e(Throwable t, String message, Object... args) { prepareLog(Log.ERROR, null, t, message, args); }
        public void f(String message, Object... args) { prepareLog(Log.ASSERT, null, null, message, args); }

        /** Whether a line of this tag and priority is logged. */
        protected boolean a(String tag, int priority) {
            return true;
        }

        protected abstract void a(int priority, String tag, String message, Throwable t);

        void prepareLog(int priority, String tag, Throwable t, String message, Object... args) {
            if (!a(tag, priority)) {
                return;
            }
            if (message != null && args != null && args.length > 0) {
                message = String.format(message, args);
            }
            if (t != null) {
                String trace = Log.getStackTraceString(t);
                message = message == null || message.isEmpty() ? trace : message + "\n" + trace;
            }
            a(priority, tag, message == null ? "" : message, t);
        }
    }

    /** DebugTree: writes each line to logcat. */
    public static class a_3 extends b_2 {
        @Override
        protected void a(int priority, String tag, String message, Throwable t) {
            Log.println(priority, tag == null ? "Timber" : tag, message);
        }
    }
}
