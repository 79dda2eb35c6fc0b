package app.fenronex.http;

import com.facebook.react.bridge.Promise;
import com.garrolia.exception.HttpException;
import com.garrolia.request.callback.RequestErrorCallback;
import com.garrolia.response.Response2;

/**
 * Settles a JS promise from a request's outcome: the response body on success, the status code
 * and error on failure.
 */
public class HttpResponseListener implements RequestErrorCallback {

    private final Promise promise;

    public HttpResponseListener(Promise promise) {
        this.promise = promise;
    }

    @Override
    public void onSuccess(Response2 response) {
        Object body = response.getBody() == null ? null : response.getBody().getValue();
        promise.resolve(body == null ? null : body.toString());
    }

    @Override
    public void onFailure(Response2 response, HttpException exception) {
        String code = String.valueOf(response == null ? exception.getErrorCode() : response.getStatusCode());
        promise.reject(code, exception);
    }
}
