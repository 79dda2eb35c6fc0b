/*
 * Gives a limited view of a Request2 and forwards each getter and setter straight to it: URL,
 * method, headers, body and pre-hooks. It keeps no state of its own, so setUrl and setBody change
 * the wrapped request itself.
 */
package com.garrolia.request.wrapper;

import com.garrolia.cache.Listener;
import com.garrolia.cache.OrderedMap;
import com.garrolia.NameValuePair;
import com.garrolia.request.Request2;
import com.garrolia.request.body.TypedBody;

import java.net.URL;
import java.util.List;

public class RequestFacade {

    /**
     * The constructor does not check this for null, and if it is null every forwarding call
     * throws.
     */
    private Request2<?> request;

    public RequestFacade(Request2<?> request){
        this.request = request;
    }

    public URL getUrl() {
        return request.getUrl();
    }

    public void setUrl(URL url) {
        request.setUrl(url);
    }

    public String getMethod() {
        return this.request.getMethod();
    }

    public void setBody(TypedBody body){
        request.setBody(body);
    }

    public OrderedMap<Listener> getPreHooks() {
        return request.getPreHooks();
    }

    public List<NameValuePair> getHeaders() {
        return this.request.getHeaders();
    }

    public TypedBody getBody() {
        return this.request.getBody();
    }

}
