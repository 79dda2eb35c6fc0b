// Stand-in for Fresco's DataSubscriber (gets a data source's result or failure).
package com.facebook.d;

public interface DataSubscriber<T> {
    void onNewResult(c<T> dataSource);

    void onFailure(c<T> dataSource);
}
