// Stand-in for ExoPlayer's HttpDataSource, its Factory and RequestProperties.
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
    }

    /** The headers sent with every request of a data source. */
    final class RequestProperties {
        private final Map<String, String> properties = new HashMap<>();

        public synchronized void set(Map<String, String> properties) {
            this.properties.putAll(properties);
        }
    }
}
