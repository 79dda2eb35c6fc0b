// Stand-in for ExoPlayer's TrackGroupArray (obfuscated name).
package com.google.android.exoplayer2.source;

public final class u {
}
