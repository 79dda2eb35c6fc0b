// Stand-in for Fresco's ImageRequest (what image to fetch).
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {
    /**
     * Fresco also has cache-only levels.
     */
    public enum RequestLevel {
        FULL_FETCH
    }

    private final Uri sourceUri;

    ImageRequest(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    @Override
    public String toString() {
        return "ImageRequest{uri=" + sourceUri + "}";
    }
}
