// Stand-in for ExoPlayer's DefaultTrackSelector (obfuscated name); the plain player has no tracks to select.
package com.google.android.exoplayer2.b;

public class c_2 extends e {
    public c_2(com.google.android.exoplayer2.b.a_2.a_3 trackSelectionFactory) {
    }
}
