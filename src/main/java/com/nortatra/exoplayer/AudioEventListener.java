package com.nortatra.exoplayer;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

/**
 * The player's audio-renderer and media-source listener. The player is handed it for both and no
 * callback of either is acted on.
 */
public class AudioEventListener implements AudioRendererEventListener, MediaSourceEventListener {
}
