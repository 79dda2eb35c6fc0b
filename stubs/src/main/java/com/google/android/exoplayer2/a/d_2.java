// Stand-in for ExoPlayer's DecoderCounters (obfuscated name).
package com.google.android.exoplayer2.a;

public final class d_2 {
}
