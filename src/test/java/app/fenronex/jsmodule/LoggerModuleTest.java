/*
 * Checks three things about LoggerModule: that each JS log level reaches Timber with the right
 * Android priority, that a plain start passes only error and assert lines to logcat, and that
 * enableLogging stores a flag which, after the application's onCreate runs again, turns on debug
 * mode and writes lines to a file. Timber trees and the preference store outlive a single test, so
 * uproot() removes every tree and turns the debug flag off after each one.
 */
package app.fenronex.jsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;

import app.fenronex.MainApplication;

import com.nortatra.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class LoggerModuleTest {

    /**
     * Collects "priority message" strings, either from the planted tree or from ShadowLog; each
     * test compares the whole list.
     */
    private final List<String> lines = new ArrayList<>();

    @After
    public void uproot() {
        // Removes both the tree a test planted and any tree planted by a repeated app.onCreate, so
        // the next test starts with no trees.
        Timber.uprootAll();
        // Without this reset, the flag stored by enableLogging would make the next test's start a
        // debug one.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("debug_mode_on", false);
    }

    private void plant() {
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // Only the "Feed" tag is kept, so lines other code logs under other tags do not
                // change the list.
                if ("Feed".equals(tag)) {
                    lines.add(priority + " " + message);
                }
            }
        });
    }

    @Test
    public void eachLevelReachesThePlantedTreeWithItsTag() throws Exception {
        plant();
        // Each JS level name must map to an Android priority, for example "wtf" to Log.ASSERT and
        // "v" to Log.VERBOSE.
        for (String level : new String[] {"v", "d", "i", "w", "e", "wtf"}) {
            Js.run("LoggerModule", level, "[\"Feed\", \"" + level + " line\"]");
        }
        assertEquals(List.of(Log.VERBOSE + " v line", Log.DEBUG + " d line", Log.INFO + " i line",
                Log.WARN + " w line", Log.ERROR + " e line", Log.ASSERT + " wtf line"), lines);
    }

    @Test
    public void aPlainStartWritesErrorsAndAssertsToLogcat() throws Exception {
        // No tree is planted here, so whatever reaches ShadowLog comes from the app's own setup;
        // "w" is sent but must not appear.
        for (String level : new String[] {"w", "e", "wtf"}) {
            Js.run("LoggerModule", level, "[\"Feed\", \"" + level + " line\"]");
        }
        ShadowLog.getLogsForTag("Feed").forEach(log -> lines.add(log.type + " " + log.msg));
        assertEquals(List.of(Log.ERROR + " e line", Log.ASSERT + " wtf line"), lines);
    }

    @Test
    public void enableLoggingMakesTheNextStartADebugOne() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        LoggerModule module = Js.context().getNativeModule(LoggerModule.class);
        // Before enableLogging the constant must read false.
        assertEquals(false, module.getConstants().get("debug_mode_on"));

        Js.run("LoggerModule", "enableLogging", "[true]");
        assertTrue(PreferenceStore.getInstance(app).getBoolean("debug_mode_on", false));

        // Removes the trees from the first start, so after onCreate only what the restart sets up
        // is in place.
        Timber.uprootAll();
        app.onCreate();
        // The same module instance now reports true, so the constant reflects state read when
        // getConstants is called, not a value fixed when the module was built.
        assertEquals(true, module.getConstants().get("debug_mode_on"));
        Js.run("LoggerModule", "w", "[\"Feed\", \"to the file\"]");
        // Expects exactly one file in "appslog" under external storage; if the directory is
        // missing, listFiles returns null and the next line throws.
        File[] logs = new File(Environment.getExternalStorageDirectory(), "appslog").listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("to the file"));
    }
}
