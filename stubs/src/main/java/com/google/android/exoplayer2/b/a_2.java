// Stand-in for ExoPlayer's AdaptiveTrackSelection (obfuscated name) and its Factory a_3.
package com.google.android.exoplayer2.b;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class a_2 {
    public static final class a_3 {
        public a_3(BandwidthMeter bandwidthMeter) {
        }
    }
}
