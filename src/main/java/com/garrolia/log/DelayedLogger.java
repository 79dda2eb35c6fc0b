/*
 * Tagged logger sharing one start time, taken five milliseconds after the class initializes.
 */
package com.garrolia.log;

public class DelayedLogger extends LogBackend.TaggedLogger {

    private static long startTime = System.currentTimeMillis() + 5;

    public DelayedLogger(String tag) {
        super(startTime, tag);
    }
}
