package com.elvatra;

/** Told when a request has delivered its response or finished its download. */
public interface CompletionCallback {
    void onResponse(NetworkResponse response);

    void onComplete();
}
