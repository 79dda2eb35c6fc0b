// Stand-in for Fresco's Supplier (gives a value when asked, e.g. the memory-cache params).
package com.facebook.common.internal;

public interface Supplier<T> {
    T get();
}
