package com.garrolia.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * an ordered map, get, put and remove are O(1)
 */
public class OrderedMap<T> implements Cloneable, Iterable<T> {

    private Map<String, Node<T>> index;

    /**
     * head and tail are sentinels that hold no value. Real entries always sit between them, so
     * relinking never has to check for null neighbours.
     */
    private Node<T> head, tail;

    @Override
    public Object clone() throws CloneNotSupportedException {
		return copy();
	}

    /**
     * order is insertion order.
     */
    public OrderedMap() {
        index = new HashMap<>();
        head = new Node<T>(null, "head", null, null);
        tail = new Node<T>(null, "tail", null, null);
        head.next = tail;
        tail.prev = head;
    }

    public void put(String key, T value) {
        // A key already present is unlinked first, so each key has one node.
        remove(key);
        // The new node goes just before the tail sentinel, so iteration follows insertion order.
        Node<T> node = new Node<T>(value, key, tail.prev, tail);
        tail.prev = node;
        node.prev.next = node;
        index.put(key, node);
    }

    private Node<T> findNode(String key) {
        return index.get(key);
    }

    public T get(String key) {
        Node<T> node = findNode(key);
        // Returns null both for a missing key and for a key stored with a null value.
        return node == null ? null : node.getValue();
    }

    public boolean remove(String key) {
        Node<T> node = findNode(key);
        if (node == null)
            return false;
        // The neighbours are joined first; the node's own links are then cleared before it is
        // dropped from the index.
        node.prev.next = node.next;
        node.next.prev = node.prev;
        node.next = null;
        node.prev = null;
        index.remove(key);
        return true;
    }

    @Override
    public Iterator<T> iterator() {
        return new NodeIterator(head);
    }

    public OrderedMap<T> copy() throws CloneNotSupportedException {
        // The copy gets its own index, sentinels and nodes, holding the same keys and values in the
        // same order.
        OrderedMap<T> result = new OrderedMap<T>();
        for (Node<T> node = head.next; node != tail; node = node.next) {
            result.put(node.getKey(), node.getValue());
        }
        return result;
    }

    private class NodeIterator implements Iterator<T> {

        private Node<T> current;

        public NodeIterator(Node<T> current) {
            this.current = current;
        }

        @Override
        public boolean hasNext() {
            // Iteration starts at the head sentinel and stops before tail, so neither sentinel's
            // null value is ever returned.
            return current.next != tail;
        }

        @Override
        public T next() {
            if (!hasNext()) throw new NoSuchElementException("end of the iteration");
            current = current.next;
            return current.getValue();
        }

        @Override
        public void remove() {
            // The iteration steps back to the previous node, so the next hasNext and next go on
            // from there.
            Node<T> prev = current.prev;
            current.prev.next = current.next;
            current.next.prev = current.prev;
            current.next = null;
            current.prev = null;
            index.remove(current.getKey());
            current = prev;
        }

    }

}
