// Stand-in for ExoPlayer's HttpDataSource, its Factory b_2 (obfuscated name) and RequestProperties.
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends e {
    interface b_2 extends e.a_2 {
    }

    /** The headers sent with every request of a data source. */
    final class RequestProperties {
        private final Map<String, String> properties = new HashMap<>();

        public synchronized void set(Map<String, String> properties) {
            this.properties.putAll(properties);
        }
    }
}
