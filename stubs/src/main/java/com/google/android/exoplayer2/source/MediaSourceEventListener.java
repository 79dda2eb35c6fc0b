// Stand-in for ExoPlayer's MediaSourceEventListener (its obfuscated name is not written in the app); the plain player never calls it.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
