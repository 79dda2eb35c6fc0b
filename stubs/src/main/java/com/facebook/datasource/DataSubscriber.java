// Stand-in for Fresco's DataSubscriber (gets a data source's result or failure).
package com.facebook.datasource;

public interface DataSubscriber<T> {
    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);
}
