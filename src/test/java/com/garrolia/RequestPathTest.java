package com.garrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.garrolia.exception.HttpException;
import com.garrolia.request.JsonRequest;
import com.garrolia.request.body.StringBody;
import com.garrolia.request.callback.RequestErrorCallback;
import com.garrolia.response.Response2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {
    private final MockWebServer server = new MockWebServer();

    /** Records the outcome the way the app's listener receives it. */
    static class Outcome implements RequestErrorCallback {
        final CountDownLatch done = new CountDownLatch(1);
        Object value;
        HttpException error;

        @Override
        public void onSuccess(Response2 response) {
            value = response.getBody().getValue();
            done.countDown();
        }

        @Override
        public void onFailure(Response2 response, HttpException exception) {
            error = exception;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Built as CustomHttpModule.doPost builds it. */
    private Outcome post(String body, boolean retryable) {
        Outcome outcome = new Outcome();
        List<NameValuePair> headers = new ArrayList<>();
        headers.add(new NameValuePair("X-Token", "abc"));
        new JsonRequest.JsonRequestBuilder()
                .withUrl(server.url("/api").toString())
                .withQuery(System.currentTimeMillis() + "")
                .withBody(new StringBody(body))
                .withHeaders(headers)
                .withRequestInterceptor(outcome)
                .withPriority(100)
                .withRetryable(retryable)
                .build()
                .execute();
        return outcome;
    }

    @Test
    public void jsonPostReachesServerAndAnswerReachesSuccess() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"ok\":true}"));
        Outcome outcome = post("{\"a\":1}", true);

        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", sent.getMethod());
        assertEquals("{\"a\":1}", sent.getBody().readUtf8());
        assertEquals("abc", sent.getHeader("X-Token"));
        assertEquals("android", sent.getHeader("platform"));
        assertTrue(outcome.done.await(5, TimeUnit.SECONDS));
        assertNull(outcome.error);
        assertTrue(((JSONObject) outcome.value).getBoolean("ok"));
    }

    @Test
    public void serverErrorReachesFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503).setBody("down"));
        Outcome outcome = post("{}", false);

        assertTrue(outcome.done.await(5, TimeUnit.SECONDS));
        assertEquals(503, outcome.error.getErrorCode());
        assertEquals("down", outcome.error.getMessage());
        assertNull(outcome.value);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void retryableFailureIsRetriedOnceThenFails() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{}"));
        Outcome outcome = post("{}", true);

        // RetryPolicy: one retry after 2000 ms.
        assertTrue(outcome.done.await(10, TimeUnit.SECONDS));
        assertEquals(500, outcome.error.getErrorCode());
        assertEquals(2, server.getRequestCount());
    }
}
