/*
 * Maps a host name to the host list RetryPolicy picks from.
 */
package com.garrolia.retry;

import java.util.List;

public interface HostResolver {
    public List<String> resolve(String host);
}
