// Stand-in for ExoPlayer's MediaSource: here, the media's address.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri uri();
}
