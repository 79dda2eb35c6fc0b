/*
 * Checks CustomHttpModule.doPost and UploaderModule.upload over real HTTP against a MockWebServer
 * that is started and shut down around each test, and reads back the requests the server recorded.
 * Results come from Js.call, so a rejection arrives as a Js.Rejected whose code is compared.
 */
package app.fenronex.jsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** CustomHttpModule.doPost and UploaderModule.upload against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpModulesTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void doPostSendsBodyAndHeadersAndResolvesTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
        // The options carry the body as a JSON string and a headers map; the server must see a
        // POST with that exact body and the X-Token header, and the response text is resolved as
        // is.
        Object answer = Js.call("CustomHttpModule", "doPost", "[\"" + server.url("/api") + "\", "
                + "{\"body\": \"{\\\"a\\\":1}\", \"headers\": {\"X-Token\": \"t1\"}}]");
        assertEquals("{\"ok\":true}", answer);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("{\"a\":1}", request.getBody().readUtf8());
        assertEquals("t1", request.getHeader("X-Token"));
    }

    @Test
    public void doPostRejectsAnErrorStatusAndAnUnreachableServer() throws Exception {
        // Five 500 responses are queued, so the call still meets a 500 even if the client sends
        // the request more than once; the rejection code is the status as text.
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        Object answer = Js.call("CustomHttpModule", "doPost", "[\"" + server.url("/api") + "\", {\"body\": \"{}\"}]");
        assertEquals("500", ((Js.Rejected) answer).code);
        // After shutdown nothing listens at that URL, and the call must reject.
        server.shutdown();
        answer = Js.call("CustomHttpModule", "doPost", "[\"" + server.url("/api") + "\", {\"body\": \"{}\"}]");
        assertTrue(answer instanceof Js.Rejected);
    }

    @Test
    public void uploadPostsTheFileAndLogsItsTimingAndRejectsAMissingOne() throws Exception {
        // A 2048-byte file puts the upload in the 0_200KB timing bucket checked in the Answers
        // log.
        File file = File.createTempFile("shot", ".png");
        Files.write(file.toPath(), new byte[2048]);
        server.enqueue(new MockResponse().setBody("{\"id\":9}"));
        Object answer = Js.call("UploaderModule", "upload", "[\"" + server.url("/up") + "\", {\"path\": \"" + file
                + "\", \"mime_type\": \"image/png\", \"headers\": {\"X-Up\": \"1\"}}]");
        assertEquals("{\"id\":9}", answer);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        // The request body is the raw 2048 file bytes, with mime_type sent as Content-Type and the
        // given headers passed through.
        assertEquals(2048, request.getBodySize());
        assertEquals("image/png", request.getHeader("Content-Type"));
        assertEquals("1", request.getHeader("X-Up"));
        assertTrue(ShadowLog.getLogsForTag("Answers").stream().anyMatch(log -> log.msg.contains("IMAGE_UPLOAD_0_200KB")));

        // A path that does not exist rejects with code Invalid params before any request, so the
        // server's count stays at one.
        answer = Js.call("UploaderModule", "upload", "[\"" + server.url("/up") + "\", {\"path\": \"/no/such.png\"}]");
        assertEquals("Invalid params", ((Js.Rejected) answer).code);
        assertEquals(1, server.getRequestCount());
    }
}
