/*
 * Sends JsonRequests, built by post() the way the app builds its JSON posts, to a MockWebServer
 * started fresh for each test, and checks retries, gzip of a chunked body, and per-call
 * HttpConfig. Callbacks record a failure in a shared one-element array and count down a latch, so
 * a test can wait for a result or read the error directly.
 */
package com.garrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrolia.client.HttpConfig;
import com.garrolia.exception.HttpException;
import com.garrolia.request.JsonRequest;
import com.garrolia.request.body.ChunkedTypedBody;
import com.garrolia.request.body.StringBody;
import com.garrolia.request.body.TypedBody;
import com.garrolia.request.callback.RequestErrorCallback;
import com.garrolia.response.Response2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.GzipSource;
import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void retryableFailureIsRetriedOnceThenFails() throws Exception {
        // Three responses are queued but only two are served: the first 500, the single retry's
        // 500, after which the request fails and the "{}" is never fetched.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{}"));
        final CountDownLatch done = new CountDownLatch(1);
        final HttpException[] error = new HttpException[1];
        post(new StringBody("{}"), true, error, done).execute();

        // RetryPolicy: one retry after 2000 ms.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The error reports the status of the last attempt, and the request count of 2 confirms no
        // second retry.
        assertEquals(500, error[0].getErrorCode());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void chunkedBodyIsSentGzipped() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        post(new ChunkedTypedBody(new StringBody("{}")), false, new HttpException[1], new CountDownLatch(1))
                .execute();

        // Waits up to 10 s for the request; its body only reads back as "{}" after gunzipping,
        // which shows the chunked body was compressed.
        RecordedRequest sent = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("{}", Okio.buffer(new GzipSource(sent.getBody())).readUtf8());
    }

    @Test
    public void laterRequestConfigReachesTheClient() throws Exception {
        // The first response is immediate; the second is held back 2 s.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}").setBodyDelay(2, TimeUnit.SECONDS));
        HttpException[] error = new HttpException[1];
        // Non-retryable requests run on the caller's thread.
        post(new StringBody("{}"), false, error, new CountDownLatch(1)).executeWithCallback(readTimeout(10000));
        // The same array is reused, so after this 100 ms call against the delayed response,
        // error[0] can only come from this call.
        post(new StringBody("{}"), false, error, new CountDownLatch(1)).executeWithCallback(readTimeout(100));

        // 17: the second request's 100 ms read timeout ran out.
        assertEquals(17, error[0].getErrorCode());
    }

    /**
     * Builds an HttpConfig that sets only the read timeout.
     */
    private static HttpConfig readTimeout(long millis) {
        return new HttpConfig.Builder().readTimeout(millis, TimeUnit.MILLISECONDS).build();
    }

    /** Built as CustomHttpModule.doPost builds it. */
    private RequestRunner post(TypedBody body, boolean retryable, final HttpException[] error,
                               final CountDownLatch done) {
        // withQuery gets a new nanoTime value on each call, so no two requests built here share a
        // query.
        return new JsonRequest.JsonRequestBuilder()
                .withUrl(server.url("/api").toString())
                .withQuery(System.nanoTime() + "")
                .withBody(body)
                .withRequestInterceptor(new RequestErrorCallback() {
                    @Override
                    public void onSuccess(Response2 response) {
                        done.countDown();
                    }

                    @Override
                    public void onFailure(Response2 response, HttpException exception) {
                        error[0] = exception;
                        done.countDown();
                    }
                })
                .withPriority(100)
                .withRetryable(retryable)
                .build();
    }
}
