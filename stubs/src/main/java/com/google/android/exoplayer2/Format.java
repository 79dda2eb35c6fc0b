// Stand-in for ExoPlayer's Format.
package com.google.android.exoplayer2;

public final class Format {
}
