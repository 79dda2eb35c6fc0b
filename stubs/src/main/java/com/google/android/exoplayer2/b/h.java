// Stand-in for ExoPlayer's TrackSelector (obfuscated name) and its InvalidationListener a_2.
package com.google.android.exoplayer2.b;

public abstract class h {
    private a_2 listener;

    /** init */
    public final void a(a_2 listener) {
        this.listener = listener;
    }

    public interface a_2 {
        /** onTrackSelectionsInvalidated */
        void a();
    }
}
