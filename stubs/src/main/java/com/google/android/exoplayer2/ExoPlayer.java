// Stand-in for ExoPlayer's ExoPlayer interface; its EventListener is the Player's.
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player {
    interface EventListener extends Player.EventListener {
    }
}
