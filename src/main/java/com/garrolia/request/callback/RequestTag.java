/*
 * Empty marker interface with no methods to implement.
 */
package com.garrolia.request.callback;

public interface RequestTag {

}
