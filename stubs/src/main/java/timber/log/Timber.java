// Stand-in for Timber: a forest of planted trees that every log line goes to.
package timber.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Timber {

    private static final List<Tree> forest = new CopyOnWriteArrayList<>();

    /** Plants a tree: it sees every line logged from now on. */
    public static void plant(Tree tree) {
        forest.add(tree);
    }

    /** A tree that logs to the whole forest under the given tag. */
    public static Tree tag(String tag) {
        // Real Timber's tag applies only to the next logging call on the same thread; this tree
        // keeps its tag for every call made through it.
        return new Forest(tag);
    }

    public static void v(Throwable t, String message, Object... args) {
        new Forest(null).v(t, message, args);
    }

    public static void v(Throwable t) {
        new Forest(null).v(t);
    }

    /** Removes every planted tree. */
    public static void uprootAll() {
        forest.clear();
    }

    private static final class Forest extends Tree {
        private final String tag;

        Forest(String tag) {
            this.tag = tag;
        }

        @Override
        void prepareLog(int priority, String ignored, Throwable t, String message, Object... args) {
            for (Tree tree : forest) {
                tree.prepareLog(priority, tag, t, message, args);
            }
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
        }
    }

    public abstract static class Tree {

        public void v(String message, Object... args) { prepareLog(Log.VERBOSE, null, null, message, args); }
        public void v(Throwable t, String message, Object... args) { prepareLog(Log.VERBOSE, null, t, message, args); }
        public void v(Throwable t) { prepareLog(Log.VERBOSE, null, t, null); }
        public void d(String message, Object... args) { prepareLog(Log.DEBUG, null, null, message, args); }
        public void d(Throwable t, String message, Object... args) { prepareLog(Log.DEBUG, null, t, message, args); }
        public void i(String message, Object... args) { prepareLog(Log.INFO, null, null, message, args); }
        public void i(Throwable t, String message, Object... args) { prepareLog(Log.INFO, null, t, message, args); }
        public void w(String message, Object... args) { prepareLog(Log.WARN, null, null, message, args); }
        public void w(Throwable t, String message, Object... args) { prepareLog(Log.WARN, null, t, message, args); }
        public void e(String message, Object... args) { prepareLog(Log.ERROR, null, null, message, args); }
        public void e(Throwable t, String message, Object... args) { prepareLog(Log.ERROR, null, t, message, args); }
        public void wtf(String message, Object... args) { prepareLog(Log.ASSERT, null, null, message, args); }

        /** Whether a line of this tag and priority is logged. */
        protected boolean isLoggable(String tag, int priority) {
            return true;
        }

        protected abstract void log(int priority, String tag, String message, Throwable t);

        void prepareLog(int priority, String tag, Throwable t, String message, Object... args) {
            if (!isLoggable(tag, priority)) {
                return;
            }
            if (message != null && args != null && args.length > 0) {
                message = String.format(message, args);
            }
            if (t != null) {
                String trace = Log.getStackTraceString(t);
                message = message == null || message.isEmpty() ? trace : message + "\n" + trace;
            }
            // A line with neither a message nor a throwable is logged here as an empty string,
            // whereas real Timber drops it.
            log(priority, tag, message == null ? "" : message, t);
        }
    }

    /** Writes each line to logcat. */
    public static class DebugTree extends Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Untagged lines use the tag "Timber" here, whereas real DebugTree takes the calling
            // class name and splits long messages into chunks.
            Log.println(priority, tag == null ? "Timber" : tag, message);
        }
    }
}
