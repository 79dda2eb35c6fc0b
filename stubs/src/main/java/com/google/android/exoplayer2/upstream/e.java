// Stand-in for ExoPlayer's DataSource (obfuscated name) and its Factory a_2.
package com.google.android.exoplayer2.upstream;

public interface e {
    interface a_2 {
    }
}
