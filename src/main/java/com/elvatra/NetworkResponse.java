package com.elvatra;

/** A response handed to {@link CompletionCallback#onResponse}. */
public class NetworkResponse {
}
