// Stand-in for ExoPlayer's ExtractorMediaSource (obfuscated name) and its Factory a_2: progressive media.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.e;

public final class i implements l {
    private final Uri uri;

    i(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri uri() {
        return uri;
    }

    public static final class a_2 {
        public a_2(e.a_2 dataSourceFactory) {
        }

        /** createMediaSource */
        public i a(Uri uri, Handler eventHandler, MediaSourceEventListener listener) {
            return new i(uri);
        }
    }
}
