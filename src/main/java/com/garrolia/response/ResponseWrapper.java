package com.garrolia.response;

import com.garrolia.cache.Callback2;
import com.garrolia.cache.OrderedMap;

/**
 * Exposes only the response's cache map to listeners.
 */
public class ResponseWrapper {

    private Response2 response;

    public ResponseWrapper(Response2 response){
        this.response = response;
    }

    public OrderedMap<Callback2> getCache() {
        return this.response.getCache();
    }

}
