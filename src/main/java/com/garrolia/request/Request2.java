package com.garrolia.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.garrolia.HttpEngine;
import com.garrolia.NameValuePair;
import com.garrolia.cache.Callback;
import com.garrolia.cache.Listener;
import com.garrolia.cache.OrderedMap;
import com.garrolia.client.HttpConfig;
import com.garrolia.log.Logger;
import com.garrolia.qos.QoS;
import com.garrolia.request.body.StringBody;
import com.garrolia.request.body.TypedBody;
import com.garrolia.request.callback.CallbackTag;
import com.garrolia.request.callback.RequestCallback;
import com.garrolia.request.callback.RequestErrorCallback;
import com.garrolia.request.callback.RequestTag;
import com.garrolia.response.Response2;
import com.garrolia.retry.RequestWorker;
import com.garrolia.retry.RetryPolicy;
import com.garrolia.util.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

/**
 * Generic InputType of a server request, used as base to be extended
 * from custom request types
 *
 * @param <T>
 */
public abstract class Request2<T> {

    /* Request handler */
    private HttpConfig handler;

    /* URL to which make a request */
    private URL url;

    /* Body of the request, such as a StringBody */
    private TypedBody body;

    /* Store priority */
    private int priority;

    /* Retry state, which also resolves the URL's fallback hosts */
    private RetryPolicy retryPolicy;

    /* Holder of the QoS */
    private QoS qos;

    /* Any Custom flags */
    private short flags;

    /* The HTTP query method to use, default set to GET */
    private String method;

    /* Holistic collection of MetaData as Headers on HTTP request */
    private List<NameValuePair> headers;

    /* Unique request identification */
    private String requestId;

    /* Request query */
    private String query = "";

    /* Cache key taken from the builder */
    private String cacheKey;

    /* Flag of cancelation */
    private volatile boolean cancelled;

    /* Flag of abortion */
    private volatile boolean aborted;

    /* Flag set when the request is invalid */
    private volatile boolean invalid;

    /* Holder of the error code */
    private short errorCode;

    /* Ordered listeners attached to the request */
    private OrderedMap<Listener> preHooks;

    /* Ordered callbacks attached to the request */
    private OrderedMap<Callback> postHooks;

    /* List of all attached request callbacks */
    private CopyOnWriteArrayList<RequestErrorCallback> requestInterceptors;

    /* List of all attached response callbacks */
    private CopyOnWriteArrayList<RequestCallback> responseInterceptors;

    /**
     * Stored by setCallbackTag.
     */
    private CallbackTag callbackTag;

    /**
     * Stored by setErrorHandler.
     */
    private RequestTag errorHandler;

    /* Tag to associate with the request */
    private String tag;

    /* Future task of request */
    private Future<?> task;

    /* Worker class, required for QOS1 requests */
    private Class<? extends RequestWorker> retryTask;

    /* Extra bundle of custom information */
    private Bundle extras;

    /* Flag used to mention whether the request is retryable */
    private boolean retryable;

    /* Flag used to mention whether the response for this request should be
       cached */
    private boolean cacheable;

    /* Flag used to mention whether the request should follow redirect or not */
    private boolean followRedirects = true;

    /* Amount of time to wait for a connection. */
    private long connectTimeout;

    /* Amount of time to wait for the server to respond */
    private long readTimeout;

    /* Holder to attach the user provided Marker */
    private Marker marker;

    /* Estimated bytes sent and received, set by the engine */
    private long requestSize;
    private long responseSize;

    /**
     * Function to create Request class based on a Builder
     */
    protected Request2(RequestBuilder<?> requestBuilder) {
        // Fields are copied from the builder first. The later steps read these fields, so they
        // must run after the copies.
        query = requestBuilder.query;
        cacheKey = requestBuilder.cacheKey;
        method = requestBuilder.method;
        url = requestBuilder.url;
        // The builder's list object is kept, so addHeader and setHeader also change it.
        headers = requestBuilder.headers;
        body = requestBuilder.body;
        priority = requestBuilder.priority;
        flags = requestBuilder.flags;
        retryPolicy = requestBuilder.retryPolicy;
        // These calls always create the interceptor lists, even for a null callback, so their
        // getters are non-null after construction.
        addRequestInterceptor(requestBuilder.requestInterceptor);
        addResponseInterceptor(requestBuilder.responseInterceptor);
        cacheable = requestBuilder.cacheable;
        retryable = requestBuilder.retryable;
        retryTask = requestBuilder.retryTask;
        extras = requestBuilder.extras;
        followRedirects = requestBuilder.followRedirects;
        qos = requestBuilder.qos;
        // Defaults must come before attachToManager so the attached request has a method, headers,
        // a valid priority and hook maps.
        initDefaults();
        applyUrl();
        // Needs HttpEngine's component to be available when any request is constructed.
        attachToManager();
    }

    /**
     * Get the handler of the request
     */
    public HttpConfig getHandler() {
        return handler;
    }

    /**
     * Set the handler of the request
     *
     * @param handler
     * 		: the handler
     */
    public void setHandler(HttpConfig handler) {
        this.handler = handler;
    }

    /**
     * Set if the request should be retried on failure
     *
     * @param retryable
     * 		flag (true for yes, false for no)
     */
    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    /**
     * Attach a Marker to the request
     *
     * @param marker
     * 		: to be attached
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * Initialize the default values to prevent intentional null values from
     * user
     */
    private void initDefaults() {
        // Covers both null and an empty method string.
        if (TextUtils.isEmpty(method)) {
            method = "GET";
        }
        if (headers == null) {
            headers = new ArrayList<>();
        }
        // Priorities outside -1..150 fall back to 100. For example, 200 becomes 100, while -1 and
        // 150 are kept.
        if (priority > 150 || priority < -1) {
            priority = 100;
        }
        if (preHooks == null) {
            preHooks = new OrderedMap<Listener>();
        }
        if (postHooks == null) {
            postHooks = new OrderedMap<Callback>();
        }
    }

    /**
     * Pass the URL to the retry policy, if both are set
     */
    private void applyUrl() {
        // Does nothing unless both a holder and a URL are set.
        if (retryPolicy != null) {
            if (url == null)
                return;
            retryPolicy.resolveHosts(url);
        }
    }

    /**
     * Attach the request to Manager
     */
    private void attachToManager() {
        HttpUtils.attach(this, HttpEngine.getComponent().getConfig());
    }

    /**
     * Mark the request as aborted
     */
    public void abort() {
        // Only sets the flag. It is volatile, so other threads see the change.
        this.aborted = true;
    }

    public Response2 execute(com.garrolia.client.HttpEngine client) throws IOException {
        return client.execute(this);
    }

    /**
     * Get ID allocated to the request
     */
    public String getRequestId() {
        // The id is computed once, on first use. A later setUrl does not change it.
        if (requestId == null) {
            requestId = generateId();
        }
        return requestId;
    }

    /**
     * Get the HTTP query method for the request
     */
    public String getMethod() {
        return method;
    }

    /**
     * Get the URL with which request is made
     */
    public URL getUrl() {
        return url;
    }

    /**
     * Get List of HTTP headers set to the request
     */
    public List<NameValuePair> getHeaders() {
        return headers;
    }

    /**
     * Get Custom body set for request
     */
    public TypedBody getBody() {
        return body;
    }

    /**
     * Get priority set for the request
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Get if the request is cancelled
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Get if the request is aborted
     */
    public boolean isAborted() {
        return aborted;
    }

    /**
     * Read the response of the request from the stream
     *
     * @throws IOException
     */
    abstract public T readResponse(InputStream inputStream,
            int contentLength, Charset charset) throws IOException;

    /**
     * Get the retry policy, if set
     */
    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * Get All The Attached Request Callbacks
     */
    public CopyOnWriteArrayList<RequestErrorCallback> getRequestInterceptors() {
        return requestInterceptors;
    }

    /**
     * Get All the Attached Response Callbacks
     */
    public CopyOnWriteArrayList<RequestCallback> getResponseInterceptors() {
        return responseInterceptors;
    }

    public OrderedMap<Listener> getPreHooks() {
        return preHooks;
    }

    public OrderedMap<Callback> getPostHooks() {
        return postHooks;
    }

    /**
     * Get if request is suppose to the cached
     */
    public boolean isCacheable() {
        return cacheable;
    }

    /**
     * Get if request could be retried
     */
    public boolean isRetryable() {
        return retryable;
    }

    public boolean checkValid() {
        // Both checks always run. If both fail, the stored code is 27.
        if (url == null) {
            setInvalid(true);
            setErrorCode((short) 14);
        }
        if (qos == QoS.QOS1) {
            if (retryTask == null) {
                setInvalid(true);
                setErrorCode((short) 27);
            }
        }
        // invalid is only ever set to true here, so once a request is invalid it stays invalid.
        return invalid;
    }

    /**
     * Set the Error Code to Request Object
     */
    public void setErrorCode(short errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Get Error Code Set for Request
     */
    public short getErrorCode() {
        return errorCode;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Get the QoS
     */
    public QoS getQos() {
        return qos;
    }

    public Class<? extends RequestWorker> getRetryTask() {
        return retryTask;
    }

    /**
     * Get Extra Bundle set for the Request
     */
    public Bundle getExtras() {
        return extras;
    }

    /**
     * Set URL to which make a request
     *
     * @param url
     */
    public void setUrl(URL url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        // Null or empty names and values are ignored. Duplicate names are allowed.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
            return;
        }
        NameValuePair pair = new NameValuePair(name, value);
        headers.add(pair);
    }

    /**
     * Puts whether update of an existing header or Add
     *
     * @param name
     * @param value
     */
    public void setHeader(String name, String value) {
        // Only the first header with an exactly equal, case-sensitive name is updated. A new
        // header is added when none matches.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value))
            return;

        boolean indicator = false;

        for (NameValuePair header : headers) {
            if (header.getName().equals(name)) {
                header.setValue(value);
                indicator = true;
                break;
            }
        }

        if (!indicator) {
            NameValuePair pair = new NameValuePair(name, value);
            headers.add(pair);
        }
    }

    /**
     * Set the Body to the Request
     *
     * @param body
     */
    public void setBody(TypedBody body) {
        this.body = body;
    }

    /**
     * Add the Request Callback to Interceptor
     *
     * @param callback
     */
    public final void addRequestInterceptor(RequestErrorCallback callback) {
        // The field has no initializer and this runs from the constructor, so the list is created
        // on first use.
        if (requestInterceptors == null) {
            requestInterceptors = new CopyOnWriteArrayList<RequestErrorCallback>();
        }
        if (callback != null)
            requestInterceptors.add(callback);
    }

    /**
     * Add Request Callback List to Interceptor
     *
     * @param callbacks
     */
    public final void addRequestInterceptors(List<RequestErrorCallback> callbacks) {
        if (requestInterceptors == null) {
            requestInterceptors = new CopyOnWriteArrayList<RequestErrorCallback>();
        }
        // A null or empty list adds nothing but still ensures the list exists.
        if (callbacks != null && callbacks.size() > 0)
            requestInterceptors.addAll(callbacks);
    }

    /**
     * Add the Response Callback to Interceptor
     *
     * @param callback
     */
    public final void addResponseInterceptor(RequestCallback callback) {
        if (responseInterceptors == null) {
            responseInterceptors = new CopyOnWriteArrayList<RequestCallback>();
        }
        if (callback != null)
            responseInterceptors.add(callback);
    }

    /**
     * Add Response Callback List To Interceptor
     *
     * @param callbacks
     */
    public final void addResponseInterceptors(List<RequestCallback> callbacks) {
        if (responseInterceptors == null) {
            responseInterceptors = new CopyOnWriteArrayList<RequestCallback>();
        }
        if (callbacks != null && callbacks.size() > 0)
            responseInterceptors.addAll(callbacks);
    }

    public void setCallbackTag(CallbackTag tag) {
        callbackTag = tag;
    }

    public void setErrorHandler(RequestTag tag) {
        errorHandler = tag;
    }

    /**
     * This is called by Submission
     */
    public void setTask(Future<?> task) {
        this.task = task;
    }

    /**
     * Only checkValid sets this flag.
     */
    private void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    /**
     * Get if request should follow redirects
     */
    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setRequestSize(long requestSize) {
        this.requestSize = requestSize;
    }

    public void setResponseSize(long responseSize) {
        this.responseSize = responseSize;
    }

    /**
     * Set the Connection timeout for Request
     *
     * @param connectTimeout : the timeout
     */
    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Set the Read timeout for the request
     *
     * @param readTimeout : the timeout
     */
    public void setReadTimeout(long readTimeout) {
        this.readTimeout= readTimeout;
    }

    /**
     * Used for printing the Request
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append("Request{");
        builder.append("\n");
        builder.append("\t");
        // Printing calls getRequestId, which may generate and store the id.
        builder.append("\t").append("url : ").append(this.getUrl());
        builder.append("\n");
        builder.append("\t\t").append("id : ").append(this.getRequestId());
        builder.append("\n");
        builder.append("}");
        return builder.toString();
    }

    /**
     * Used for making hash of url and query
     */
    public String generateId() {
        // Requests with the same URL and query text get the same id.
        return HttpUtils.hash(url + query);
    }

    /**
     * Hash code based on the request id, which is all that equals compares.
     */

    @Override
    public int hashCode() {
        return getRequestId().hashCode();
    }

    /**
     * Used for comparing the equality of the two requests class objects based
     * on request id
     *
     * @param obj
     */
    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the request id, which comes from the URL and query.
        if (this == obj)
            return true;
        // checks if the two objects point to the same
        // memory location on the heap
        if (!(obj instanceof Request2))
            return false;

        // if the object is not request class
        // then it obviously not equal

        Request2<?> r = (Request2<?>) obj;
        // if two request have same requestId,
        // then by logic content of two request
        // is same

        if (!this.getRequestId().equals(r.getRequestId()))
            return false;

        return true;
    }

    /**
     * Builder Class to Create Request
     *
     * @param <S>
     */
    abstract public static class RequestBuilder<S extends RequestBuilder<S>> {

        private String query;

        private String cacheKey;

        private String method;

        private URL url;

        private List<NameValuePair> headers;

        private TypedBody body;

        /**
         * Builder defaults are priority 100, no flags, a fresh RetryPolicy, retryable true and
         * QOS0.
         */
        private int priority = 100;

        private short flags = 0;

        private RetryPolicy retryPolicy = new RetryPolicy();

        private boolean cacheable;

        private boolean retryable = true;

        private RequestErrorCallback requestInterceptor;

        private RequestCallback responseInterceptor;

        private Class<? extends RequestWorker> retryTask;

        private Bundle extras;

        private boolean followRedirects = true;

        private QoS qos = QoS.QOS0;

        protected RequestBuilder() {
        }

        /**
         * Subclasses return themselves, so the chained calls keep the concrete builder type.
         */
        protected abstract S self();

        public S withQuery(String query) {
            this.query = query;
            return self();
        }

        public S withBody(TypedBody body) {
            this.method = "POST";
            // A body always switches the method to POST. A null body becomes an empty StringBody.
            this.body = (body == null) ? new StringBody("") : body;
            return self();
        }

        public S withUrl(String urlStr) {
            try {
                // A malformed URL is only logged and the previous url is kept. If none was set,
                // checkValid later reports code 14.
                this.url = new URL(urlStr);
            } catch (MalformedURLException e) {
                Logger.warnFormat("exception while setting url ", e);
            }
            return self();
        }

        public S withHeaders(List<NameValuePair> headers) {
            this.headers = headers;
            return self();
        }

        public S withPriority(int priority) {
            this.priority = priority;
            return self();
        }

        public S withRequestInterceptor(
                RequestErrorCallback requestInterceptor) {
            this.requestInterceptor = requestInterceptor;
            return self();
        }

        public S withRetryable(boolean retryable) {
            this.retryable = retryable;
            return self();
        }
    }

    /**
     * Marker attached to a request
     */
    public interface Marker {
    }
}
