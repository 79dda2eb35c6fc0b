/*
 * Host resolver that always returns a new empty list, whatever host.
 */
package com.garrolia.retry;

import java.util.ArrayList;
import java.util.List;

public class DefaultHostResolver implements HostResolver {

    public DefaultHostResolver() {
    }

    @Override
    public List<String> resolve(String host) {
        return new ArrayList<>();
    }
}
