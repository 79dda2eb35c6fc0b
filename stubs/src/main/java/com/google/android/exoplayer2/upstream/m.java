// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory (obfuscated name); the plain player reads no data through it.
package com.google.android.exoplayer2.upstream;

public final class m implements HttpDataSource.b_2 {
    private final HttpDataSource.RequestProperties defaultRequestProperties = new HttpDataSource.RequestProperties();

    public m(String userAgent, TransferListener<? super e> listener) {
    }

    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return defaultRequestProperties;
    }
}
