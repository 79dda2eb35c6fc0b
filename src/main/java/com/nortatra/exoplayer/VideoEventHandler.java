/*
 * Builds React Native event payloads from player state and sends them to JS through
 * RCTEventEmitter, addressed by the view's id. ExoVideoPlayer calls the send methods as playback
 * changes, and most payload values are read back from the player through
 * videoView.getHikeMediaPlayer(). dispose drops the emitter and the view. sendError and
 * sendLoadStart check for that; the other send methods use the references directly.
 */
package com.nortatra.exoplayer;

import com.nortatra.prefs.AppLogger;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class VideoEventHandler {

    private ExoPlayerView videoView;
    private String loadedUri;
    /**
     * Together with loadedUri, suppresses a repeated load-start event for the uri last reported.
     */
    private boolean loadStarted;
    private RCTEventEmitter eventEmitter;

	public VideoEventHandler(RCTEventEmitter eventEmitter, ExoPlayerView videoView) {
        this.eventEmitter = eventEmitter;
        this.videoView = videoView;
    }

	/**
	 * Times are sent in seconds, so a 90500 ms duration becomes 90.5. Orientation is landscape
	 * only when width exceeds height, so a square video, or one whose size is still 0 by 0,
	 * reports portrait.
	 */
	public void sendLoad() {
        assert (videoView != null && eventEmitter != null);

		long duration = videoView.getHikeMediaPlayer().getDuration();
		WritableMap naturalSize = new WritableNativeMap();
        naturalSize.putInt("width", videoView.getHikeMediaPlayer().getVideoWidth());
        naturalSize.putInt("height", videoView.getHikeMediaPlayer().getVideoHeight());
		if (videoView.getHikeMediaPlayer().getVideoWidth() > videoView.getHikeMediaPlayer().getVideoHeight()) {
			naturalSize.putString("orientation", "landscape");
		}
		else {
			naturalSize.putString("orientation", "portrait");
		}
		WritableMap videoMap = new WritableNativeMap();
		videoMap.putDouble("duration", duration / 1000.0);
        videoMap.putDouble("currentTime", videoView.getHikeMediaPlayer().getCurrentPosition() / 1000.0);
		videoMap.putMap("naturalSize", naturalSize);
		// Capabilities are not checked; all are reported as available.
		videoMap.putBoolean("canPlayFastForward", true);
		videoMap.putBoolean("canPlaySlowForward", true);
		videoMap.putBoolean("canPlaySlowReverse", true);
		videoMap.putBoolean("canPlayReverse", true);
		videoMap.putBoolean("canPlayFastForward", true);
		videoMap.putBoolean("canStepBackward", true);
		videoMap.putBoolean("canStepForward", true);
        eventEmitter.receiveEvent(videoView.getId(), VideoEventType.EVENT_LOAD.toString(), videoMap);
	}

	public void sendError(String error) {
        assert (videoView != null && eventEmitter != null);
        WritableMap errorMap = new WritableNativeMap();
		errorMap.putString("errorStr", error);
		WritableMap eventData = new WritableNativeMap();
		eventData.putMap("error", errorMap);
		if(videoView != null && eventEmitter != null) {
            eventEmitter.receiveEvent(videoView.getId(), VideoEventType.EVENT_ERROR.toString(), eventData);
        }
	}


	public void sendLoadStart(String src, String type, boolean ims) {

        // A second call with the same uri sends nothing; a different uri is sent and becomes the
        // remembered one. ExoVideoPlayer passes a null type, which goes into the payload as a null
        // entry.
        if (loadStarted && src.equals(loadedUri)) {
            return;
        }
        assert(videoView != null && eventEmitter != null);

		WritableMap src_map = new WritableNativeMap();
		src_map.putString("uri", src);
		src_map.putString("type", type);
		src_map.putBoolean("looping", ims);

		WritableMap event_map = new WritableNativeMap();
		event_map.putMap("src", src_map);
		if(videoView != null && eventEmitter != null) {
            eventEmitter.receiveEvent(videoView.getId(), VideoEventType.EVENT_LOAD_START.toString(), event_map);
            // Recorded only after a successful send, so a call made after dispose does not mark
            // the uri as reported.
            loadStarted = true;
            loadedUri = src;
        }
		else {
			AppLogger.error("Exoplayer", "player already released");
		}
    }

	public void sendStalled() {
        assert(videoView != null && eventEmitter != null);
        eventEmitter.receiveEvent(videoView.getId(), VideoEventType.EVENT_STALLED.toString(), new WritableNativeMap());

    }

	public void sendResume() {

        assert(videoView != null && eventEmitter != null);
        eventEmitter.receiveEvent(videoView.getId(), VideoEventType.EVENT_RESUME.toString(), new WritableNativeMap());

    }

	public void sendReadyForDisplay() {
        assert(videoView != null && eventEmitter != null);

        eventEmitter.receiveEvent(videoView.getId(), VideoEventType.EVENT_READY_FOR_DISPLAY.toString(), new WritableNativeMap());

    }

    public void sendProgress() {
        assert(videoView != null && eventEmitter != null && this.videoView.mediaPlayer.getPlayWhenReady());

		WritableMap event = new WritableNativeMap();
        // The buffered share of the duration, sent in seconds as currentTime is. A 60000 ms
        // duration at 40% gives 24.0.
        int playableDuration = (int)Math.round(this.videoView.getHikeMediaPlayer().getDuration() * this.videoView.getHikeMediaPlayer().getBufferedPercentage()/100.0);
        event.putDouble("currentTime", this.videoView.getHikeMediaPlayer().getCurrentPosition() / 1000.0);
        event.putDouble("playableDuration", playableDuration / 1000.0);
		eventEmitter.receiveEvent(videoView.getId(), VideoEventType.EVENT_PROGRESS.toString(), event);
    }

    public void sendEnd() {

        assert(videoView != null && eventEmitter != null);

        // The end event carries no payload.
        eventEmitter.receiveEvent(videoView.getId(), VideoEventType.EVENT_END.toString(), null);

    }

	/**
	 * Called by ExoPlayerView.release after the player's release, which has already cleared the
	 * player's reference to this handler.
	 */
	public void dispose() {
		this.eventEmitter = null;
		this.videoView = null;
	}

	/**
	 * Each constant's toString gives the event name the JS side registers for, and receiveEvent is
	 * called with that string.
	 */
	public enum VideoEventType {

        EVENT_LOAD_START("onVideoLoadStart"),
        EVENT_LOAD("onVideoLoad"),
        EVENT_ERROR("onVideoError"),
        EVENT_PROGRESS("onVideoProgress"),
        EVENT_SEEK("onVideoSeek"),
        EVENT_END("onVideoEnd"),
		EVENT_STALLED("onPlaybackStalled"),
		EVENT_RESUME("onPlaybackResume"),
		EVENT_READY_FOR_DISPLAY("onReadyForDisplay");

		private final String mName;

		VideoEventType(final String name) {
			mName = name;
		}

		@Override
		public String toString() {
			return mName;
		}
	}
}
