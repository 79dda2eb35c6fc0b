package com.elvatra;

/** Told when a request fails. */
public interface ErrorListener {
    void onFailure();
}
