// Stand-in for ExoPlayer's DataSpec (what a transfer reads).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    /** flags are not used by this stand-in */
    public DataSpec(Uri uri, int flags) {
        this.uri = uri;
    }
}
