// Stand-in for ExoPlayer's MediaSource (obfuscated name): here, the media's address.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface l {
    Uri uri();
}
