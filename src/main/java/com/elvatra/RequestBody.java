package com.elvatra;

/** A body a request carries. */
public class RequestBody {
}
