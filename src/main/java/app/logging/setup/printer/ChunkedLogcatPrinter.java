/*
 * Timber tree that writes only error and assert messages to logcat, sending asserts through
 * Log.wtf. Messages of 4000 characters or more are split first at each newline and then into
 * pieces of at most 4000 characters, because logcat cuts off longer entries.
 */
package app.logging.setup.printer;

import android.util.Log;
import timber.log.Timber;

public class ChunkedLogcatPrinter extends Timber.Tree {

    @Override
    protected void log(int level, String tag, String msg, Throwable t) {
        if (isLoggable(tag, level)) {
            if (msg.length() < 4000) {
                if (level == Log.ASSERT) {
                    Log.wtf(tag, msg);
                } else {
                    Log.println(level, tag, msg);
                }
            } else {
                // Split long messages at line breaks into chunks of at most 4000 characters.
                int msgLength = msg.length();
                int newline, end;
                // Example: a 9000-character message with no newline prints [0,4000), [4000,8000)
                // and [8000,9000); the inner loop stops when end reaches 9000, i becomes 9001 and
                // the outer loop ends. The newline character itself is skipped by end + 1 and
                // never printed.
                for (int i = 0; i < msgLength; i = end + 1) {
                    newline = msg.indexOf('\n', i);
                    newline = newline != -1 ? newline : msgLength;
                    do {
                        end = Math.min(newline, i + 4000);
                        String part = msg.substring(i, end);
                        if (level == Log.ASSERT) {
                            Log.wtf(tag, part);
                        } else {
                            Log.println(level, tag, part);
                        }
                        i = end;
                    } while (end < newline);
                }
            }
        }
    }

    @Override
    protected boolean isLoggable(String tag, int level) {
        // Verbose to warn return false, so this printer writes only errors and asserts.
        switch (level) {
            case Log.VERBOSE:
                return false;
            case Log.DEBUG:
                return false;
            case Log.INFO:
                return false;
            case Log.WARN:
                return false;
            default:
                return true;
        }
    }
}
