/*
 * Robolectric tests of over-the-air updates of the JS bundle. Each test writes a remote config as
 * JSON in the cache dir, points the system property fenronex.remote.config at it, and queues the
 * zip or an error on a MockWebServer. It then starts or restarts the app through MainActivity and
 * Phone and drains the loopers with Phone.idle. Finally it checks the version in use, the unpacked
 * bundle file, the temporary zip and the analytics events logged under the FirebaseAnalytics tag.
 */
package app.fenronex.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import app.fenronex.console.Phone;
import app.fenronex.job.BundleSyncJob;
import app.fenronex.ui.MainActivity;
import app.fenronex.update.BundleInfo;
import app.fenronex.utils.Utils;

import com.facebook.react.ReactRootView;
import com.nortatra.prefs.PreferenceStore;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * With lazy loading, the application is built only when setUp first calls
 * RuntimeEnvironment.getApplication, after the preference caches are cleared.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BundleUpdateTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;
    /**
     * Archive with a single entry, app.bundle, whose text "bundle 5" is what an installed bundle
     * file must read.
     */
    private byte[] zip;

    @Before
    public void setUp() throws Exception {
        newProcess();
        app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the zip stream writes the archive's end records; reading the bytes before the
        // close would give an incomplete archive.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("app.bundle"));
            out.write("bundle 5".getBytes());
        }
        zip = bytes.toByteArray();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the config path so the next test starts with none; the unreachable-config test
        // relies on that at its start.
        System.clearProperty("fenronex.remote.config");
        server.shutdown();
        newProcess();
    }

    /** A new application is a new process: it starts with no cached preference stores. */
    private static void newProcess() {
        // Empties the private static cache of PreferenceStore by reflection, so the next
        // application builds its stores anew.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(PreferenceStore.class, "cache").clear();
    }

    @Test
    public void newerBundleFromTheStartIsInstalledAndLoadedAtTheNextStart() throws Exception {
        // One zip response is queued, and the config announces version 5 with the zip's digest.
        // That is above version 1, the version in use when the config holds 1, so the start
        // updates.
        serve(zip);
        config(5, md5(zip));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Phone.idle();

        assertEquals(5, Utils.getCurrentVersion());
        assertEquals("bundle 5", new String(Files.readAllBytes(bundle().toPath())));
        // The downloaded archive must be deleted once its bundle is in place.
        assertFalse(new File(app.getFilesDir(), "temp_bundle.zip").exists());
        assertTrue(logged("event bundle_updated version=5"));
        screen.pause().stop().destroy();
        // Destroying the screen after an install must end the process; the new bundle is taken up
        // only by a fresh start.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        app = Phone.restart(app);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactRootView root = (ReactRootView) ((ViewGroup) next.findViewById(android.R.id.content)).getChildAt(0);
        // The root view's text is the module name and the loaded bundle's path joined by a
        // newline.
        assertEquals("fenronex\n" + bundle().getAbsolutePath(), root.getText().toString());
    }

    @Test
    public void failedUpdatesKeepTheCurrentBundle() throws Exception {
        serve(zip);
        config(5, md5(zip));
        Phone.idle();
        // Responses are taken in queue order. The first update downloads the body "0", whose
        // digest differs from the announced one. The second gets the 404.
        String[][] cases = {{md5(zip), "md5 mismatch"}, {md5(zip), "download failed: 404"}};
        serve("0".getBytes());
        server.enqueue(new MockResponse().setResponseCode(404));
        for (String[] failure : cases) {
            config(6, failure[0]);
            BundleSyncJob.runBundleSyncNow();
            Phone.idle();
            assertTrue(failure[1], logged("event bundle_update_failed reason=" + failure[1] + " current_version=5"));
            assertEquals(5, Utils.getCurrentVersion());
            assertEquals("bundle 5", new String(Files.readAllBytes(bundle().toPath())));
            assertFalse(new File(app.getFilesDir(), "temp_bundle.zip").exists());
        }
    }

    @Test
    public void unreachableOrNotNewerConfigChangesNothingAtStartAndEveryFourHours() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Phone.idle();
        assertFalse(logged("event remote_config_fetched"));

        // Version 1 is written only after the start, so only the periodic fetch after four hours
        // of main-looper time can read it.
        config(1, md5(zip));
        ShadowLooper.idleMainLooper(4, TimeUnit.HOURS);
        Phone.idle();
        assertTrue(logged("event remote_config_fetched version=1.0"));
        // A config that is not newer requests nothing from the server and leaves the process
        // alive.
        assertEquals(0, server.getRequestCount());
        assertEquals(1, Utils.getCurrentVersion());
        screen.pause().stop().destroy();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void interruptedDownloadIsTakenUpAtTheNextStart() throws Exception {
        serve(zip);
        // Records a pending download in preferences, as an interrupted download would leave it,
        // for the restarted application to resume.
        BundleInfo info = new BundleInfo();
        info.setVersion(5);
        info.setUrl(server.url("/bundle.zip").toString());
        info.setMd5(md5(zip));
        PreferenceStore.getBhelPrefs().putString("current_downloading_model", info.toJson());

        app = Phone.restart(app);
        Phone.idle();
        assertEquals(5, Utils.getCurrentVersion());
        // Once the download is done, the entry holds the empty string rather than being removed.
        assertEquals("", PreferenceStore.getBhelPrefs().getString("current_downloading_model", null));
    }

    private void serve(byte[] body) {
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
    }

    private void config(int version, String md5) throws Exception {
        File file = new File(app.getCacheDir(), "remote_config.json");
        Files.write(file.toPath(), String.format("{\"version\":%d,\"url\":\"%s\",\"bundle_md5\":\"%s\",\"is_mandatory\":false}",
                version, server.url("/bundle.zip"), md5).getBytes());
        System.setProperty("fenronex.remote.config", file.getPath());
    }

    private File bundle() {
        return new File(app.getFilesDir(), "fenronexApp/app.bundle");
    }

    private static String md5(byte[] bytes) throws Exception {
        // The digest is read as an unsigned number and padded to 32 lowercase hex digits. A digest
        // with leading zero bytes still gives its full form.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /**
     * Events are matched by prefix, so parameters after the expected text are ignored.
     */
    private static boolean logged(String start) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(item -> item.msg.startsWith(start));
    }
}
