/*
 * Null checks that return the checked reference or throw NullPointerException.
 */
package com.garrolia.util;

public final class Preconditions {

    /**
     * Returning the argument lets callers check and assign in one expression.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("Null Reference");
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

}
