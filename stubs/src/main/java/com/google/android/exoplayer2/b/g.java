// Stand-in for ExoPlayer's TrackSelectionArray (obfuscated name).
package com.google.android.exoplayer2.b;

public final class g {
}
