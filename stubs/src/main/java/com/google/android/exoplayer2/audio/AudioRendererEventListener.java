// Stand-in for ExoPlayer's AudioRendererEventListener; the plain player decodes no audio, so it never calls it.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
