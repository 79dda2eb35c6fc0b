package com.nortatra.exoplayer.listener;

/**
 * Hears every player state change: 1 idle, 2 buffering, 3 ready, 4 ended.
 */
public interface PlaybackStateListener {

	void onPlaybackStateChanged(int state);
}
