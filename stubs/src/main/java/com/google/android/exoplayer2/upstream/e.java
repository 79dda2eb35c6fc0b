// Stand-in for ExoPlayer's DataSource (obfuscated name; extends the real-named one) and its Factory a_2.
package com.google.android.exoplayer2.upstream;

public interface e extends DataSource {
    interface a_2 {
    }
}
