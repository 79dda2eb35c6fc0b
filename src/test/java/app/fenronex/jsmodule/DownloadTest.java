/*
 * Exercises two download paths into the app's external files folder through the system
 * DownloadManager, with a MockWebServer serving bodies and redirects. Each test starts a call
 * through JsCall. download() then waits until a request is queued or the promise has settled, and
 * lets Phone.pass carry out the download. After that, the promise's value is the saved file path.
 * The server is started before each test and shut down after it.
 */
package app.fenronex.jsmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import app.fenronex.console.Phone;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** downloadAssetCustom (DownloadModule) and RNDownloaderModule, through the system DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String path(String name) {
        // The expected saved location: the name under getExternalFilesDir(null).
        return new File(app.getExternalFilesDir(null), name).getPath();
    }

    /** Waits for the download to be queued (a redirect is looked up on its own thread), then lets the phone do it. */
    private void download(JsCall promise) throws Exception {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Polls up to 200 times at 10 ms, about 2 s, and stops early once the manager holds a
        // request or the call has already settled, as a rejection would.
        for (int i = 0; i < 200 && shadowOf(manager).getRequestCount() == 0 && !promise.settled; i++) {
            Thread.sleep(10);
        }
        Phone.pass(app, 1000);
    }

    @Test
    public void downloadAssetCustomWatermarksTheImageAndResolvesItsPath() throws Exception {
        // The served image is 40 by 30, so a saved file taller than 30 shows the watermark step
        // changed it.
        server.enqueue(new MockResponse().setBody(JsCall.png()));
        JsCall promise = JsCall.call("UtilsModule", "downloadAssetCustom", "[{url: '" + server.url("/pic.png") + "', name: 'd.png'}]");
        download(promise);
        assertEquals(path("d.png"), promise.value);
        assertTrue(BitmapFactory.decodeFile(path("d.png")).getHeight() > 30);
        // Asking again for the same name resolves the same path without waiting for a download,
        // and no second response is queued.
        assertEquals(path("d.png"), JsCall.call("UtilsModule", "downloadAssetCustom", "[{url: '" + server.url("/pic.png") + "', name: 'd.png'}]").value);
    }

    @Test
    public void redirectIsFollowedAndWatermarkFalseKeepsTheFile() throws Exception {
        // The first URL answers 302 pointing at the image; the server must see the redirect URL
        // and then the image, and with watermark false the height stays 30.
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", server.url("/pic.png")));
        server.enqueue(new MockResponse().setBody(JsCall.png()));
        JsCall promise = JsCall.call("UtilsModule", "downloadAssetCustom",
                "[{url: '" + server.url("/r?redirect=true") + "', name: 'e.png', watermark: false}]");
        download(promise);
        assertEquals(path("e.png"), promise.value);
        assertEquals(30, BitmapFactory.decodeFile(path("e.png")).getHeight());
        assertEquals("/r?redirect=true", server.takeRequest().getPath());
        assertEquals("/pic.png", server.takeRequest().getPath());
    }

    @Test
    public void onlyItsOwnCompletionSettlesTheDownloadAndVideosStayAsTheyAre() throws Exception {
        server.enqueue(new MockResponse().setBody("video bytes"));
        JsCall promise = JsCall.call("UtilsModule", "downloadAssetCustom", "[{url: '" + server.url("/v.mp4") + "', name: 'v.mp4'}]");
        // A completion broadcast whose id 7 is not this download's must leave the promise pending.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        Phone.idle();
        assertFalse(promise.settled);
        download(promise);
        assertEquals(path("v.mp4"), promise.value);
        // A video body is saved byte for byte, with no image processing.
        assertArrayEquals("video bytes".getBytes(), Files.readAllBytes(new File(path("v.mp4")).toPath()));
    }

    @Test
    public void downloaderModuleFetchesToItsFolderAndRejectsBadParams() throws Exception {
        server.enqueue(new MockResponse().setBody("file bytes"));
        // The second argument names the file; an empty URL, or a name containing ../, rejects with
        // Invalid params as the message.
        JsCall promise = JsCall.call("RNDownloaderModule", "downLoadFileThroughDownloadManager", "['" + server.url("/f") + "', {name: 'f.txt'}]");
        download(promise);
        assertEquals(path("f.txt"), promise.value);
        assertArrayEquals("file bytes".getBytes(), Files.readAllBytes(new File(path("f.txt")).toPath()));
        assertEquals("Invalid params", JsCall.call("RNDownloaderModule", "downLoadFileThroughDownloadManager", "['', {name: 'g'}]").error);
        assertEquals("Invalid params", JsCall.call("RNDownloaderModule", "downLoadFileThroughDownloadManager",
                "['" + server.url("/f") + "', {name: '../g'}]").error);
    }
}
