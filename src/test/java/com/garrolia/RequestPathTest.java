package com.garrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrolia.exception.HttpException;
import com.garrolia.request.JsonRequest;
import com.garrolia.request.body.StringBody;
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
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{}"));
        final CountDownLatch done = new CountDownLatch(1);
        final HttpException[] error = new HttpException[1];
        // Built as CustomHttpModule.doPost builds it.
        new JsonRequest.JsonRequestBuilder()
                .withUrl(server.url("/api").toString())
                .withQuery(System.currentTimeMillis() + "")
                .withBody(new StringBody("{}"))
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
                .withRetryable(true)
                .build()
                .execute();

        // RetryPolicy: one retry after 2000 ms.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(500, error[0].getErrorCode());
        assertEquals(2, server.getRequestCount());
    }
}
