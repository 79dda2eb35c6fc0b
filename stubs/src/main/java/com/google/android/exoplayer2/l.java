// Stand-in for ExoPlayer's Format (obfuscated name).
package com.google.android.exoplayer2;

public final class l {
}
