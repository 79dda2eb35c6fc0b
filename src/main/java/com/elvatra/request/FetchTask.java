/*
 * Describes one download of a URL into a file and routes its lifecycle events to listeners. A
 * Builder gathers the url, folder and file name, and the constructor fills unset timeouts from
 * Config. start() derives a request id from url, name and path, then hands the task itself to a
 * RequestExecutor and returns what it produces. Response, completion, failure and progress notices
 * are posted to the core's callback executor, and each checks the shared state field both before
 * posting and inside the posted runnable. deliverResponse and complete then release the task: its
 * listeners and body are cleared and it is removed from RequestQueue.
 */
package com.elvatra.request;

import com.elvatra.CancelListener;
import com.elvatra.CachePolicy;
import com.elvatra.CompletionCallback;
import com.elvatra.ErrorListener;
import com.elvatra.NetworkResponse;
import com.elvatra.ProgressListener;
import com.elvatra.RequestBody;
import com.elvatra.RequestState;
import com.elvatra.Response;
import com.elvatra.core.NetworkCore;
import com.elvatra.internal.Config;
import com.elvatra.internal.RequestExecutor;
import com.elvatra.internal.RequestQueue;
import com.elvatra.utils.RequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

public class FetchTask {

    private String url;
    private String name;
    private String path;
    private HashMap<String, List<String>> headers;
    private RequestBody body;
    private long startOffset;
    private long endOffset;
    private Object tag;
    private CachePolicy cachePolicy;
    private String userAgent;
    private int readTimeout;
    private int connectTimeout;
    /**
     * Stays 0 until start() computes it from url, name and path; cancel() passes it to the
     * cleanup.
     */
    private int requestId;
    private Future future;
    /**
     * Null until a caller sets it. CANCELLED is the one value the notify methods test, and while
     * it is held every one of them skips its listener.
     */
    private RequestState state;

    private CompletionCallback completionCallback;
    private ErrorListener failureListener;
    private ProgressListener progressListener;
    private CancelListener cancelListener;

    FetchTask(Builder builder) {
        this.url = builder.url;
        this.name = builder.name;
        this.path = builder.path;
        this.headers = builder.headers;
        this.cachePolicy = builder.cachePolicy;
        this.tag = builder.tag;
        // A builder value of 0 means unset. For example, a connectTimeout of 0 takes Config's
        // connect timeout, while 5000 is kept as is; negative values are kept too.
        this.connectTimeout = builder.connectTimeout != 0 ? builder.connectTimeout : defaultConnectTimeout();
        this.readTimeout = builder.readTimeout != 0 ? builder.readTimeout : defaultReadTimeout();
        this.userAgent = builder.userAgent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public HashMap<String, List<String>> getHeaders() {
        return headers;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Fills in Config's user agent on the first call and stores it, so a later change in Config
     * does not reach this task.
     */
    public String getUserAgent() {
        if (userAgent == null) {
            userAgent = Config.getInstance().getUserAgent();
        }
        return userAgent;
    }

    public int getRequestId() {
        return requestId;
    }

    public RequestState getState() {
        return state;
    }

    public void setState(RequestState requestState) {
        this.state = requestState;
    }

    public RequestBody getBody() {
        return body;
    }

    public FetchTask setFailureListener(ErrorListener l) {
        this.failureListener = l;
        return this;
    }

    public FetchTask setBody(RequestBody requestBody) {
        this.body = requestBody;
        return this;
    }

    public Response start() {
        // The id is computed here and not in the constructor, so it reflects any setUrl() made
        // before start().
        requestId = RequestUtils.getUniqueId(url, name, path);
        RequestExecutor requestExecutor = new RequestExecutor(this);
        // Returns whatever the executor's execute() gives; the listener callbacks, by contrast,
        // arrive on the callback executor.
        return requestExecutor.execute();
    }

    public void deliverResponse(NetworkResponse response) {
        // State is checked here, before posting, and again in the posted runnable, in case a cancel
        // came in between.
        if (state == RequestState.CANCELLED) {
            return;
        }
        NetworkCore.getInstance().getExecutors().getCallbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (completionCallback != null && state != RequestState.CANCELLED) {
                    completionCallback.onResponse(response);
                }
                // Release runs even when the callback was skipped because of a cancel, so the task
                // still leaves the queue.
                release();
            }
        });
    }

    public void complete() {
        if (state == RequestState.CANCELLED) {
            return;
        }
        // Set before posting, so a cancel() after this point still overrides it, and the posted
        // runnable then skips onComplete.
        setState(RequestState.COMPLETED);
        NetworkCore.getInstance().getExecutors().getCallbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (completionCallback != null && state != RequestState.CANCELLED) {
                    completionCallback.onComplete();
                }
                release();
            }
        });
    }

    public void notifyFailure() {
        if (state == RequestState.CANCELLED) {
            return;
        }
        // Unlike deliverResponse and complete, this leaves the listeners and the queue entry in
        // place.
        NetworkCore.getInstance().getExecutors().getCallbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (failureListener != null && state != RequestState.CANCELLED) {
                    failureListener.onFailure();
                }
            }
        });
    }

    public void notifyProgress() {
        if (state == RequestState.CANCELLED) {
            return;
        }
        NetworkCore.getInstance().getExecutors().getCallbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null && state != RequestState.CANCELLED) {
                    progressListener.onProgress();
                }
            }
        });
    }

    private void notifyCancel() {
        // No state check is needed: the only caller is cancel(), which has just set CANCELLED.
        NetworkCore.getInstance().getExecutors().getCallbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    public void cancel() {
        // Set first, so notices already queued on the callback executor see CANCELLED when they
        // run and skip their listeners.
        state = RequestState.CANCELLED;
        if (future != null) {
            // true allows the running work to be interrupted.
            future.cancel(true);
        }
        notifyCancel();

        // Cleanup is keyed on the resolved file location plus the request id; before start() that
        // id is still 0.
        RequestUtils.cleanUp(RequestUtils.resolvePath(name, path), requestId);
    }

    // Drops the listeners and removes this task from the queue.
    private void release() {
        clearListeners();
        RequestQueue.getInstance().remove(this);
    }

    private void clearListeners() {
        // The request body is dropped along with the listeners.
        this.body = null;
        this.completionCallback = null;
        this.failureListener = null;
        this.progressListener = null;
        this.cancelListener = null;
    }

    private int defaultConnectTimeout() {
        return Config.getInstance().getConnectTimeout();
    }

    private int defaultReadTimeout() {
        return Config.getInstance().getReadTimeout();
    }

    /** Builds a {@link FetchTask}; settings left unset take the {@code internal.Config} defaults. */
    public static class Builder {

        final String url;
        final String name;
        final String path;
        /**
         * Starts empty and is handed to the task by reference, so the built task and this builder
         * share one map.
         */
        final HashMap<String, List<String>> headers = new HashMap<>();
        CachePolicy cachePolicy;
        Object tag;
        int connectTimeout;
        int readTimeout;
        String userAgent;

        /** Downloads {@code url} into the file {@code name} in the folder {@code path}. */
        public Builder(String url, String path, String name) {
            // Note the order: path comes before name here, the reverse of the task's field order.
            this.url = url;
            this.path = path;
            this.name = name;
        }

        public FetchTask build() {
            return new FetchTask(this);
        }
    }
}
