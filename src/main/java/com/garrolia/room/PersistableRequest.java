package com.garrolia.room;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.garrolia.log.Logger;
import com.garrolia.retry.RequestWorker;
import com.garrolia.util.HttpUtils;
import com.garrolia.work.RequestStatus;

/**
 *
 * Persistable request used to save/retrieve requests from/to the persistance layer<br>
 *
 */
@Keep
public class PersistableRequest {
    /**
     * Persisted by class name, so it must still load under that name when rows are read back.
     */
    private Class<? extends RequestWorker> retryTask;
    private Bundle extras;
    private String requestId;
    private int priority;
    private int retries;
    private long minTimestamp;
    private RequestStatus workStatus;

    /**
     * Construct with all relevant params
     * @param retryTask the RequestWorker implementation for this request
     * @param extras the worker extras w/ all request info
     * @param requestId the requestId
     * @param priority the priority of the request
     * @param retries number of retries for this request
     * @param minTimestamp minimum timestamp of this request
     * @param workStatus current work status of this request
     */
    public PersistableRequest(Class<? extends RequestWorker> retryTask, Bundle extras, String requestId, int priority, int retries, long minTimestamp, RequestStatus workStatus) {
        this.retryTask = retryTask;
        this.extras = extras;
        this.requestId = requestId;
        this.priority = priority;
        this.retries = retries;
        this.minTimestamp = minTimestamp;
        this.workStatus = workStatus;
    }

    /**
     * Retry task getter
     * @return the RequestWorker impl for this request
     */
    public Class<? extends RequestWorker> getRetryTask() {
        return retryTask;
    }

    /**
     * Extras getter
     * @return the bundle of extras for the worker, including request info
     */
    public Bundle getExtras() {
        return extras;
    }

    /**
     * RequestId getter
     * @return the request id of this request
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * priority getter
     * @return the request priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * retry count getter
     * @return the number of retries of this request
     */
    public int getRetries() {
        return retries;
    }

    /**
     * minTimestamp getter
     * @return the request min timestamp
     */
    public long getMinTimestamp() {
        return minTimestamp;
    }

    /**
     * workStatus getter
     * @return the current work status of the request
     */
    public RequestStatus getWorkStatus() {
        return workStatus;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("reqId: ");
        sb.append(requestId);
        sb.append(", ");
        sb.append("retryClass: ");
        // retryTask and workStatus must be non-null here. A row whose worker class failed to load
        // gives a null retryTask.
        sb.append(retryTask.getSimpleName());
        sb.append(", ");
        sb.append("extras: ");
        sb.append(extras);
        sb.append(", ");
        sb.append("priority: ");
        sb.append(priority);
        sb.append(", ");
        sb.append("retries: ");
        sb.append(retries);
        sb.append(", ");
        sb.append("minTs: ");
        sb.append(minTimestamp);
        sb.append(", ");
        sb.append("workStatus: ");
        // Logged as the ordinal, the same value that is stored in the database.
        sb.append(workStatus.ordinal());
        sb.append("}");
        return sb.toString();
    }

    /**
     * Room converters that map fields to the column types: the worker class to TEXT, the Bundle to
     * BLOB and the status to INTEGER.
     */
    public static class Converters {
        public Class<? extends RequestWorker> toRetryTask(String fqdn) {
            try {
                // Returns null when the stored class can no longer be loaded, for example after
                // the worker class is renamed or moved.
                return (Class<? extends RequestWorker>) Class.forName(fqdn);
            } catch (ClassNotFoundException e) {
                Logger.warnFormat(e.getMessage());
            }
            return null;
        }

        public String fromRetryTask(Class<? extends RequestWorker> clz) {
            // Canonical names load back through Class.forName only for top-level classes. Nested
            // classes use '$' in their binary name.
            return clz.getCanonicalName();
        }

        public Bundle toBundle(byte[] src) {
            return HttpUtils.fromBytes(src);
        }

        public byte[] fromBundle(Bundle bundle) {
            return HttpUtils.toBytes(bundle);
        }

        public RequestStatus toStatus(int statusIdx) {
            // Stored as an ordinal, so reordering or inserting RequestStatus constants changes the
            // meaning of saved rows. An out-of-range index throws.
            return RequestStatus.values()[statusIdx];
        }

        public int fromStatus(RequestStatus status) {
            return status.ordinal();
        }
    }
}
