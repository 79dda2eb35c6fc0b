package com.elvatra;

/** Where a request ended; null while it has not. */
public enum RequestState {
    COMPLETED,
    FAILED,
    CANCELLED
}
