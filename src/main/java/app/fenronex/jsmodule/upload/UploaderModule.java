/*
 * JS calls upload with a URL and params. The file is read fully into memory, sent with a
 * JsonRequest, and the promise is settled through HttpResponseListener. An interceptor wraps that
 * listener, so the upload time is measured and logged before the promise resolves. Read errors
 * reject at once without any request being made.
 */
package app.fenronex.jsmodule.upload;

import app.fenronex.analytics2.AnswersLogger;
import app.fenronex.http.HttpResponseListener;
import app.fenronex.utils.MapFlattener;
import app.fenronex.utils.Utils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.garrolia.NameValuePair;
import com.garrolia.exception.HttpException;
import com.garrolia.request.JsonRequest;
import com.garrolia.request.body.ByteArrayBody;
import com.garrolia.response.Response2;
import com.garrolia.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a file as the body of a POST and logs the upload time of images and videos.
 */
public class UploaderModule extends ReactContextBaseJavaModule {

    public UploaderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * params: path (required), mime_type (else guessed from the path), headers.
     */
    @ReactMethod
    public void upload(String url, ReadableMap params, final Promise promise) {
        // A missing path becomes File(""), which fails to open and rejects with "Invalid params".
        final File file = new File(params.hasKey("path") ? params.getString("path") : "");
        // The type is guessed from the extension: "/sdcard/a.JPG" gives "image/jpeg". An unknown
        // type gives null, and the body is then sent as application/octet-stream.
        final String mimeType = params.hasKey("mime_type") ? params.getString("mime_type") : Utils.getMimeType(file.getPath());
        byte[] content;
        try {
            // The whole file is held in one byte array, so a large video needs that much free
            // heap.
            InputStream in = new FileInputStream(file);
            try {
                content = StreamUtils.readAll(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Any read failure, including a missing file, rejects before a request is built.
            promise.reject("Invalid params", e);
            return;
        }
        List<NameValuePair> headers = new ArrayList<>();
        if (params.hasKey("headers")) {
            // Header values are turned into strings, so a number 5 is sent as "5" and a JS 5 may
            // arrive as "5.0".
            MapFlattener.flattenMap(params.getMap("headers"), headers);
        }
        // Taken after the file is read, so the logged time covers only the request round trip.
        final long start = System.currentTimeMillis();
        final HttpResponseListener listener = new HttpResponseListener(promise);
        new JsonRequest.JsonRequestBuilder()
                .withUrl(url)
                .withQuery(String.valueOf(System.nanoTime()))
                .withBody(new ByteArrayBody(mimeType == null ? "application/octet-stream" : mimeType, content))
                .withHeaders(headers)
                .withRequestInterceptor(new com.garrolia.request.callback.RequestErrorCallback() {
                    @Override
                    public void onSuccess(Response2 response) {
                        // Measured only on success. Failed uploads are never timed or logged.
                        long time = System.currentTimeMillis() - start;
                        if (mimeType != null && mimeType.startsWith("image/")) {
                            // The size is in kilobytes by integer division: 1536000 bytes gives
                            // 1500. Types other than image/ and video/ are not logged.
                            AnswersLogger.getInstance().logImageUpload(time, file.length() / 1024);
                        } else if (mimeType != null && mimeType.startsWith("video/")) {
                            AnswersLogger.getInstance().logVideoUpload(time, file.length() / 1024);
                        }
                        // Resolves the JS promise with the response body, or null, as a string.
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailure(Response2 response, HttpException exception) {
                        // Passes the failure on unchanged, and the promise is rejected with the
                        // status code or the exception's error code.
                        listener.onFailure(response, exception);
                    }
                })
                .build()
                .execute();
    }

    @Override
    public String getName() {
        return "UploaderModule";
    }
}
