// Stand-in for ExoPlayer's MediaSourceEventListener; the plain player never calls it.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
