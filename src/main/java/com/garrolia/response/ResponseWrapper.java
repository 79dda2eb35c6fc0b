/*
 * Holds a Response2 and forwards getPostHooks to it, so listeners get the response's own hook map,
 * which is null after clear.
 */
package com.garrolia.response;

import com.garrolia.cache.Callback;
import com.garrolia.cache.OrderedMap;

/**
 * Exposes only the response's post-hooks to listeners.
 */
public class ResponseWrapper {

    private Response2 response;

    public ResponseWrapper(Response2 response){
        this.response = response;
    }

    public OrderedMap<Callback> getPostHooks() {
        return this.response.getPostHooks();
    }

}
