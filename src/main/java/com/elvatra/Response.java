package com.elvatra;

/** What {@code FetchTask.start()} returns: the state the request ended in and, if it failed, why. */
public class Response {

    private final RequestState state;
    private final Exception error;

    public Response(RequestState state, Exception error) {
        this.state = state;
        this.error = error;
    }

    public RequestState getState() {
        return state;
    }

    public Exception getError() {
        return error;
    }
}
