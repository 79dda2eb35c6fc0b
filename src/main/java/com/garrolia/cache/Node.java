/*
 * Holds one entry's value and key for OrderedMap, which links entries through prev and next.
 */
package com.garrolia.cache;

/**
 * be used for {@link OrderedMap}.
 */
public class Node<T> {

    private T value;

    private String key;

    /**
     * Package-private so OrderedMap can relink nodes directly.
     */
    Node<T> prev, next;

    public Node(T value, String key, Node<T> prev, Node<T> next) {
        this.value = value;
        this.key = key;
        this.next = next;
        this.prev = prev;
    }

    public T getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

}
