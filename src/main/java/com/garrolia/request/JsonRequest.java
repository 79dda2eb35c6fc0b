/*
 * Request type whose response body is read fully and parsed into a JSONObject. JsonRequestBuilder
 * supplies itself through self, BaseJsonBuilder.build wraps a new JsonRequest in a RequestRunner,
 * and readResponse delegates to parseJson.
 */
package com.garrolia.request;

import com.garrolia.RequestRunner;
import com.garrolia.log.Logger;
import com.garrolia.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for making json objects call
 */
public class JsonRequest extends Request2<JSONObject> {

    @Override
    public JSONObject readResponse(InputStream in, int contentLength,
            Charset charset) throws IOException {
        return parseJson(in, contentLength, charset);
    }

    /**
     * Private, so instances come only from a builder's build.
     */
    private JsonRequest(BaseJsonBuilder<?> builder) {
        super(builder);
    }

    /**
     * JSONObject parsing
     *
     * @return the parsed object, or null if the data is not valid json
     * @throws IOException
     */
    public JSONObject parseJson(InputStream in, int contentLength,
            Charset charset) throws IOException {
        JSONObject result = null;
        try {
            // The whole stream is read regardless of contentLength, then decoded with the given
            // charset.
            byte[] bytes = StreamUtils.readAll(in);
            String data = new String(bytes, charset);
            result = new JSONObject(data);
        } catch (JSONException e) {
            // Invalid JSON is logged and swallowed, so result stays null; an IOException from
            // reading still propagates.
            Logger.warnFormat("JSONException while parsing json object response : " + e);
        }
        return result;
    }

    public static class JsonRequestBuilder extends BaseJsonBuilder<JsonRequestBuilder> {

        @Override
        public RequestRunner build() {
            return super.build();
        }

        @Override
        protected JsonRequestBuilder self() {
            // Returns this, so chained with-calls keep the concrete builder type.
            return asBuilder();
        }

        protected JsonRequestBuilder asBuilder() {
            return this;
        }
    }

    protected static abstract class BaseJsonBuilder<S extends BaseJsonBuilder<S>>
            extends
            RequestBuilder<S> {

        public RequestRunner build() {
            final JsonRequest request = new JsonRequest(this);
            return new RequestRunner(request);
        }
    }
}
