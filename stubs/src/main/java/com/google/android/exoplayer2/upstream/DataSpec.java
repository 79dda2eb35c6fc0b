// Stand-in for ExoPlayer's DataSpec (what a transfer reads).
package com.google.android.exoplayer2.upstream;

public final class DataSpec {
}
