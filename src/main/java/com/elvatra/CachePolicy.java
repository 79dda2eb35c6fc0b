package com.elvatra;

/** How a request may use a cached copy; a request keeps it as given. */
public enum CachePolicy {
}
