// Stand-in for ExoPlayer's Player (obfuscated name) and its EventListener a_2.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.b.g;
import com.google.android.exoplayer2.source.u;

public interface t {
    interface a_2 {
        /** onTimelineChanged */
        void a(ab timeline, Object manifest, int reason);

        /** onTracksChanged */
        void a(u trackGroups, g trackSelections);

        /** onLoadingChanged */
        void a(boolean isLoading);

        /** onPlayerStateChanged: 1 idle, 2 buffering, 3 ready, 4 ended */
        void a(boolean playWhenReady, int playbackState);

        /** onPlayerError */
        void a(ExoPlaybackException error);

        /** onPositionDiscontinuity */
        void a(int reason);

        /** onPlaybackParametersChanged */
        void a(s playbackParameters);
    }
}
