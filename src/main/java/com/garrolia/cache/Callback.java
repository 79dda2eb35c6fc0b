package com.garrolia.cache;

/**
 * 自定义事件回调 .
 */
public interface Callback {
	/**
	 * Deliver.
	 *
	 * @param payload the payload
	 */
	void deliver(Payload payload);

    /**
     * 信息载体 .
     */
    public static interface Payload {

    }

}
