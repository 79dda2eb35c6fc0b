// Stand-in for ExoPlayer's ExoPlayer interface (obfuscated name); its EventListener a_2 is the Player's.
package com.google.android.exoplayer2;

public interface f extends t {
    interface a_2 extends t.a_2 {
    }
}
