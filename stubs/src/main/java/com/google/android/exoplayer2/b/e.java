// Stand-in for ExoPlayer's MappingTrackSelector (obfuscated name).
package com.google.android.exoplayer2.b;

public abstract class e extends h {
}
