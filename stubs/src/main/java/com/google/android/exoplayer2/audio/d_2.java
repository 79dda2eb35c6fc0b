// Stand-in for ExoPlayer's AudioRendererEventListener (obfuscated name); the plain player decodes no audio, so it never calls it.
package com.google.android.exoplayer2.audio;

public interface d_2 {
}
