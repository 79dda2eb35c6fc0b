/*
 * Supplies a map from string keys to Listener objects; HttpConfig's default returns an empty map.
 */
package com.garrolia;

import com.garrolia.cache.Listener;

import java.util.Map;

public interface ServiceProvider {
    Map<String, Listener> getServices();
}
