// Stand-in for ExoPlayer's VideoRendererEventListener (obfuscated name).
package com.google.android.exoplayer2.c;

import android.view.Surface;

import com.google.android.exoplayer2.a.d_2;
import com.google.android.exoplayer2.l;

public interface h {
    /** onVideoEnabled */
    void c(d_2 counters);

    /** onVideoDecoderInitialized */
    void b(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    /** onVideoInputFormatChanged */
    void b(l format);

    /** onDroppedFrames */
    void a(int count, long elapsedMs);

    /** onVideoSizeChanged */
    void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    /** onRenderedFirstFrame */
    void a(Surface surface);

    /** onVideoDisabled */
    void d(d_2 counters);
}
