// Stand-in for ExoPlayer's TrackSelector and its InvalidationListener.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
    private InvalidationListener listener;

    public final void init(InvalidationListener listener) {
        // Stored, never called in this stub.
        this.listener = listener;
    }

    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }
}
