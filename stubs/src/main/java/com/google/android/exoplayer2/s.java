// Stand-in for ExoPlayer's PlaybackParameters (obfuscated name).
package com.google.android.exoplayer2;

public final class s {
}
