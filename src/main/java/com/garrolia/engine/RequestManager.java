/*
 * Tracks requests by id from submission until their result arrives; each stored request carries an
 * interceptor that removes it on success or failure.
 */
package com.garrolia.engine;

import com.garrolia.exception.HttpException;
import com.garrolia.qos.QoS;
import com.garrolia.request.Request2;
import com.garrolia.request.callback.RequestErrorCallback;
import com.garrolia.response.Response2;
import com.garrolia.room.PersistableRequestDao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The requests handed to the engines, by id, until their result is delivered. A QoS1 request whose
 * id has a stored row is parked for the worker: it can be found but is not counted as running.
 */
public class RequestManager {
    private final Map<String, Request2<?>> requests = new ConcurrentHashMap<>();
    private final ResponseDispatcher responseDispatcher;
    private final RequestSubmitter dispatcher;
    private final PersistableRequestDao requestDao;

    public RequestManager(ResponseDispatcher responseDispatcher, RequestSubmitter dispatcher,
                           PersistableRequestDao requestDao) {
        this.responseDispatcher = responseDispatcher;
        this.dispatcher = dispatcher;
        this.requestDao = requestDao;
    }

    /**
     * A request for which checkValid is true is failed through the response dispatcher and is
     * never stored or submitted.
     */
    public <T> void add(final Request2<T> request) {
        if (request.checkValid()) {
            responseDispatcher.dispatchFailure(request, null, new HttpException(request.getErrorCode()));
            return;
        }
        final String id = request.getRequestId();
        // put returns the earlier mapping, so the interceptor is added only when this request was
        // not already stored under its id; adding the same request twice keeps one interceptor.
        if (requests.put(id, request) != request) {
            request.addRequestInterceptor(new RequestErrorCallback() {
                @Override
                public void onSuccess(Response2 response) {
                    // remove(id, request) deletes only if the id still maps to this request, so a
                    // newer request stored under the same id stays.
                    requests.remove(id, request);
                }

                @Override
                public void onFailure(Response2 response, HttpException exception) {
                    requests.remove(id, request);
                }
            });
        }
        dispatcher.submit(request);
    }

    public <T> boolean contains(Request2<T> request) {
        String id = request.getRequestId();
        // A QoS1 request whose id has a stored row in the DAO counts as not contained even while
        // it is in the map.
        return requests.containsKey(id) && (request.getQos() != QoS.QOS1 || requestDao.getRequest(id) == null);
    }

    public Request2 find(String requestId) {
        return requests.get(requestId);
    }
}
