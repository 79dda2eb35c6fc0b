// Stand-in for ExoPlayer's DefaultLoadControl; the plain player loads nothing.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
