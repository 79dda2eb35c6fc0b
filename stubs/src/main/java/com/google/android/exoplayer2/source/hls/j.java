// Stand-in for ExoPlayer's HlsMediaSource (obfuscated name) and its Factory a_2.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.l;
import com.google.android.exoplayer2.upstream.e;

public final class j implements l {
    private final Uri uri;

    j(Uri uri) {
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
        public j a(Uri uri, Handler eventHandler, MediaSourceEventListener listener) {
            return new j(uri);
        }
    }
}
