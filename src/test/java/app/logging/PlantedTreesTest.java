/*
 * Plants a Timber tree, logs through Timber, and reads back what reached Robolectric's ShadowLog
 * under a tag, checking which lines each tree passes and how long lines are cut. Timber's forest
 * is static, so every test ends by uprooting all trees; otherwise a tree planted in one test would
 * keep writing in the next.
 */
package app.logging;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import app.logging.setup.printer.ChunkedLogcatPrinter;
import app.logging.setup.printer.FabricsEventLogger;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlantedTreesTest {

    @After
    public void uproot() {
        Timber.uprootAll();
    }

    /**
     * Messages written under the tag, in the order they were logged, without priority or
     * throwable.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void fabricsEventLoggerPassesOnlyDebugLinesOfItsTag() {
        Timber.plant(new FabricsEventLogger());
        // Timber formats "%d" with 120 before the tree sees the line, so the stored message is
        // "cold start 120 ms".
        Timber.tag("FabricsEventsCallback").d("cold start %d ms", 120);
        Timber.tag("FabricsEventsCallback").i("info line");
        Timber.tag("Other").d("other tag");
        assertEquals(List.of("cold start 120 ms"), logged("FabricsEventsCallback"));
        assertEquals(List.of(), logged("Other"));
    }

    @Test
    public void chunkedPrinterWritesNothingAndSplitsLongLinesWhenLoggable() {
        Timber.plant(new ChunkedLogcatPrinter());
        // The plain printer writes nothing for this line, so the list for the tag stays empty.
        Timber.tag("Chunks").d("dropped");
        assertEquals(List.of(), logged("Chunks"));

        // The first printer is still planted and still writes nothing, so every entry counted
        // below comes from this always-loggable one.
        Timber.plant(new ChunkedLogcatPrinter() {
            @Override
            protected boolean isLoggable(String tag, int level) {
                return true;
            }
        });
        // "short\n" plus 9000 characters is split at the newline first, giving "short", and the
        // 9000-character line is then cut into 4000 + 4000 + 1000, four entries in all.
        String line = "x".repeat(9000);
        Timber.tag("Chunks").w("short\n" + line);
        List<String> parts = logged("Chunks");
        assertEquals(4, parts.size());
        assertEquals("short", parts.get(0));
        assertEquals(4000, parts.get(1).length());
        assertEquals(4000, parts.get(2).length());
        assertEquals(1000, parts.get(3).length());
        // Each chunk keeps the priority of the original call, here WARN.
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("Chunks").get(0).type);
    }
}
