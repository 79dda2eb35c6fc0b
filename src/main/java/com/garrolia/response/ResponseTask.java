/*
 * Runnable whose run just calls the abstract execute, which subclasses implement.
 */
package com.garrolia.response;

public abstract class ResponseTask implements Runnable {

    public abstract void execute();

    @Override
    public void run() {
        this.execute();
    }

}
