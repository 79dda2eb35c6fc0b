package com.garrolia.cache;

/**
 * 自定义事件监听.
 */
public interface Listener {
	/**
	 * 监听 自定义事件 .
	 *
	 * @param event the event
	 */
	void onEvent(Event event);

    /**
     * 事件.
     */
    public static interface Event {

    }

}
