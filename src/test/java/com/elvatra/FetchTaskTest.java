/*
 * Runs FetchTask downloads against a MockWebServer into a JUnit temporary folder and checks the
 * returned RequestState and the files left behind. start() runs the download on the calling thread
 * and returns a Response; bytes go to "<name>.temp" first, and only a completed download leaves
 * the final file. The cancel test runs start() on a second thread so cancel() can be called while
 * bytes are still arriving.
 */
package com.elvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.fenronex.console.Phone;

import com.elvatra.request.FetchTask;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class FetchTaskTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private FetchTask task(String file) {
        // The URL path, the destination folder and the file name all use the same name, so each
        // test knows which files to look for.
        return new FetchTask.Builder(server.url("/" + file).toString(), folder.getRoot().getPath(), file).build();
    }

    @Test
    public void fileArrives() throws Exception {
        server.enqueue(new MockResponse().setBody("#EXTM3U\n"));
        FetchTask task = task("a.m3u8");

        assertEquals(RequestState.COMPLETED, task.start().getState());
        assertEquals("#EXTM3U\n", new String(Files.readAllBytes(new File(folder.getRoot(), "a.m3u8").toPath())));
        // After success the temporary file is gone, leaving only the final one.
        assertFalse(new File(folder.getRoot(), "a.m3u8.temp").exists());
    }

    @Test
    public void cancelStopsTheDownloadAndRemovesTheTemporaryFile() throws Exception {
        // 4 MB at 16 KB a tenth of a second would take 25 s.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[4 << 20]))
                .throttleBody(16 * 1024, 100, TimeUnit.MILLISECONDS));
        // 4 << 20 is 4,194,304 bytes, throttled far below what the 5 s wait below allows.
        FetchTask task = task("big.bin");
        File temp = new File(folder.getRoot(), "big.bin.temp");
        ExecutorService thread = Executors.newSingleThreadExecutor();
        Future<Response> result = thread.submit(task::start);
        // Polls up to 500 × 10 ms = 5 s until the temporary file has bytes, so cancel() is known
        // to hit a download in progress.
        for (int i = 0; i < 500 && temp.length() == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue(temp.length() > 0);

        task.cancel();

        // The future is given 5 s to return; the task must end as CANCELLED and leave neither the
        // temporary nor the final file.
        assertEquals(RequestState.CANCELLED, result.get(5, TimeUnit.SECONDS).getState());
        assertFalse(temp.exists());
        assertFalse(new File(folder.getRoot(), "big.bin").exists());
        thread.shutdown();
    }

    @Test
    public void httpErrorFailsAndTellsTheErrorListener() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        // A one-element array lets the lambda record the call, because a captured local must be
        // effectively final.
        boolean[] told = {false};
        FetchTask task = task("gone.bin").setFailureListener(() -> told[0] = true);

        Response response = task.start();
        // Idling lets any queued work run before the listener flag is checked.
        Phone.idle();

        assertEquals(RequestState.FAILED, response.getState());
        assertTrue(response.getError().getMessage().startsWith("HTTP 404"));
        assertTrue(told[0]);
        assertFalse(new File(folder.getRoot(), "gone.bin").exists());
    }
}
