package com.garrolia.room;

/**
 *
 * Persistance layer for requests
 *
 */
public interface PersistableRequestDao {
    /**
     * Insert a PersistableRequest in the persistance layer
     * @param request the PersistableRequest to insert
     */
    long insert(PersistableRequest request);

    /**
     * Permanently delete a request from the persistance layer
     * @param requestId the id of the request to be deleted
     */
    void delete(String requestId);

    /**
     * Get the next request to be processed
     * @return the next request in queue
     */
    PersistableRequest getNextRequest();

    /**
     * Update the retry count of a persisted request
     * @param requestId the id of the request to update
     * @param retryCount the new retry count to set
     */
    void updateRetryCount(String requestId, int retryCount);

    /**
     * Update the work status of a persisted request
     * @param requestId the id of the request to update
     * @param status the ordinal of the new RequestStatus
     */
    void updateStatus(String requestId, int status);

    /**
     * Get a request from persistence layer
     * @param requestId the id of the request to be retrieved
     * @return the request with the given id
     */
    PersistableRequest getRequest(String requestId);
}
