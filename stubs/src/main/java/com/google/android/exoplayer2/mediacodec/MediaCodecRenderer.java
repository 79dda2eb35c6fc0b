// Stand-in for ExoPlayer's MediaCodecRenderer (only its decoder-init exception is named).
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {
    public static class DecoderInitializationException extends Exception {
    }
}
