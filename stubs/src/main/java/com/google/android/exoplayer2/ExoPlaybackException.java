// Stand-in for ExoPlayer's ExoPlaybackException (obfuscated members: field a = type, a() = cause).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    /** 0 source, 1 renderer */
    public final int a;

    ExoPlaybackException(int type, Exception cause) {
        super(cause);
        this.a = type;
    }

    /** getRendererException */
    public Exception a() {
        return (Exception) getCause();
    }
}
