/*
 * Lets React Native send JSON requests through the garrolia request runner. doPost builds the
 * request from the URI plus an optional body and header map. It passes the promise to an
 * HttpResponseListener set as the request interceptor, so the promise is never settled in this
 * method.
 */
package app.fenronex.jsmodule;

import app.fenronex.http.HttpResponseListener;
import app.fenronex.utils.MapFlattener;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.garrolia.RequestRunner;
import com.garrolia.request.JsonRequest;
import com.garrolia.request.body.StringBody;

import util.log.Logger;

import java.util.ArrayList;

public class CustomHttpModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "CustomHttpModule";

    public CustomHttpModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void doPost(String uri, ReadableMap apiRequest, Promise promise) {
        StringBody body = null;
        // Without a body key the request is built with a null body.
        if (apiRequest.hasKey("body")) {
            body = new StringBody(apiRequest.getString("body"));
        }

        ArrayList headers = new ArrayList<>();
        if (apiRequest.hasKey("headers")) {
            // Header map entries are flattened into the list, which stays empty when the key is
            // absent.
            MapFlattener.flattenMap(apiRequest.getMap("headers"), headers);
        }

        // The query is just the current epoch time in milliseconds as text, so it changes with
        // every millisecond.
        final RequestRunner requestRunner = new JsonRequest.JsonRequestBuilder()
                .withUrl(uri)
                .withQuery(System.currentTimeMillis() + "")
                .withBody(body)
                .withHeaders(headers)
                .withRequestInterceptor(new HttpResponseListener(promise))
                .withPriority(100)
                .withRetryable(true)
                .build();
        requestRunner.execute();
        Logger.forTag(MODULE_NAME).debug(" url : %s for requestToken id %s", uri, requestRunner.getRequestId());
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
