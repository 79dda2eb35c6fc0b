package com.garrolia.retry;

import android.os.Bundle;

/**
 *
 * Interface to process the request<br>
 *
 */
public interface RequestWorker {
    /**
     * Extras carry the request info stored with the persisted request.
     */
    void run(Bundle extras);
}
