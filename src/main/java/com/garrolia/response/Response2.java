/*
 * Models a received HTTP response: URL, status code, message, headers, a Result body and an
 * ordered map of post-hook callbacks. New responses are built through ResponseBuilder, whose build
 * runs validate before the private constructor copies the builder's fields. After that, addHeader
 * can add or overwrite headers, and clear drops references. copy and clone give a response with
 * its own header list, body copy and hook-map copy.
 */
package com.garrolia.response;

import android.text.TextUtils;

import com.garrolia.NameValuePair;
import com.garrolia.cache.Callback;
import com.garrolia.cache.OrderedMap;
import com.garrolia.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class Response2 implements Cloneable {

    private String url;
    private int statusCode;
    private String message;
    private List<NameValuePair> headers;
    /**
     * Either a value Result or an error Result, and null if the builder set none.
     */
    private Result<?> body;

    private OrderedMap<Callback> postHooks;

    private Response2(ResponseBuilder builder){
        this.url = builder.url;
        this.statusCode = builder.statusCode;
        this.message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
        this.postHooks = builder.postHooks;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Result<?> getBody() {
        return body;
    }

    public OrderedMap<Callback> getPostHooks(){
        return this.postHooks;
    }

    /**
     * Drops references so they can be released. statusCode is kept. After this, getPostHooks and
     * getBody return null.
     */
    public void clear(){
        this.url = null;
        this.message = null;
        this.headers = null;
        this.body = null;
        this.postHooks = null;
    }

    public void addHeader(String name, String value){
        // A null or empty name or value is dropped silently, with no exception.
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(value)){
            return;
        }
        // The list is created on first use. If it came from setHeaders, it is the caller's own
        // list and is changed in place.
        this.headers = headers != null ? headers : new ArrayList<>(1);
        NameValuePair pair = HttpUtils.find(headers, name);
        // A pair that HttpUtils.find returns has its value replaced, so a repeated name updates
        // the existing header instead of adding a second one.
        if(pair != null){
            pair.setValue(value);
        } else {
            pair = new NameValuePair(name, value);
            headers.add(pair);
        }
    }

    public Response2 copy(){
        try {
            Response2 response = (Response2) super.clone();
            // The list is copied, but the NameValuePair objects inside are shared, so setValue on
            // one response shows in the copy. Missing headers or body stay null in the copy.
            response.headers = headers == null ? null : new ArrayList<>(headers);
            // Result.copy is a shallow clone, so the body's value object stays shared between the
            // two responses.
            response.body = body == null ? null : this.body.copy();
            response.postHooks = postHooks.copy();
            return response;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Collects fields through chained setters, then build checks them and hands the builder itself
     * to the private constructor.
     */
    public static class ResponseBuilder {

        private String url;
        /**
         * Starts at -1, so build fails unless setStatusCode is given a value of 0 or more; for
         * example, 0 passes the check.
         */
        private int statusCode = -1;
        private String message;
        private List<NameValuePair> headers;
        private Result<?> body;
        private OrderedMap<Callback> postHooks;

        public ResponseBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ResponseBuilder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public ResponseBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ResponseBuilder setHeaders(List<NameValuePair> headers) {
            this.headers = headers;
            return this;
        }

        public ResponseBuilder setBody(Result<?> body) {
            this.body = body;
            return this;
        }

        public ResponseBuilder setPostHooks(OrderedMap<Callback> postHooks){
            this.postHooks = postHooks;
            return this;
        }

        public Response2 build(){
            validate();
            return new Response2(this);
        }

        private void validate(){
            // TextUtils.isEmpty treats null and the empty string alike, so it rejects both.
            if(TextUtils.isEmpty(this.url)){
                throw new IllegalStateException("Url must not be null and its length must be greater than 0");
            }
            if(this.statusCode < 0){
                throw new IllegalStateException("status code < 0 " + statusCode);
            }
            if(postHooks == null){
                // A missing hook map becomes an empty map, so getPostHooks on a built response is
                // non-null until clear().
                postHooks = new OrderedMap<>();
            }
        }

    }

    @Override
    public Object clone(){
        // Returns copy(), which also copies headers, body and post-hooks rather than only the fields.
        return copy();
    }

}
