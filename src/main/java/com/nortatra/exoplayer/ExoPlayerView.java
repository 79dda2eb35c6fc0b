/*
 * Puts a video player behind a React Native view: JS props arrive through setSource and the
 * set…Modifier methods, and player events return to JS through a VideoEventHandler that addresses
 * this view. The event handler is built before the player because ExoVideoPlayer takes it in its
 * constructor. Player state changes come back through onPlaybackStateChanged and toggle
 * keep-screen-on. release frees the player and the handler, unregisters from the host lifecycle
 * and must be the last call on the view.
 */
package com.nortatra.exoplayer;

import android.net.Uri;
import android.webkit.CookieManager;

import com.nortatra.exoplayer.listener.PlaybackStateListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

public class ExoPlayerView extends ScalableTextureView implements
                                                       LifecycleEventListener, PlaybackStateListener {

	private VideoEventHandler eventHandler;
	private VideoGravityMode resizeMode = VideoGravityMode.LEFT_TOP;
	private ThemedReactContext reactContext;
	private RCTEventEmitter eventEmitter;

	private boolean repeat;
	private boolean paused = false;
	private boolean muted = false;
	/**
	 * Kept apart from the mute flag so that unmuting restores it; setMutedModifier applies either
	 * 0 or this value.
	 */
	private float volume = 1.0f;

	public ExoPlayerView(ThemedReactContext context) {
		super(context);
		this.reactContext = context;
		this.eventEmitter = context.getJSModule(RCTEventEmitter.class);
		this.reactContext.addLifecycleEventListener(this);
		this.eventHandler = new VideoEventHandler(this.eventEmitter, this);
		this.setupPlayer();

		this.setSurfaceTextureListener(this);
		// A surface that already exists produces no availability callback to a listener added
		// afterwards, so the callback is invoked here by hand.
		if (isAvailable()) {
			onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
		}
	}

	@Override
	protected void setupPlayer() {
		if (mediaPlayer == null) {
			ExoVideoPlayer vp = new ExoVideoPlayer(reactContext, this.eventHandler);
			vp.setVideoView(this);
			vp.setPlaybackStateListener(this);
			mediaPlayer = vp;
			this.setSurfaceTextureListener(this);
		}
		else {
			resetPlayer();
		}
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (this.eventHandler != null) {
			this.eventHandler.dispose();
			this.eventHandler = null;
		}
		this.reactContext.removeLifecycleEventListener(this);
		this.reactContext = null;
	}

	public void setSource(String uri, boolean useExtensions) {
		mediaPlayer.stopAndRewind();
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			Uri myUri = Uri.parse(uri);

			// Cookies held by the WebView cookie store for this uri go out as a Cookie header. The
			// repeat flag is passed at this point, so setRepeat only stores a value for later
			// setSource calls.
			String cookie = cookieManager.getCookie(myUri.buildUpon().build().toString());
			Map<String, String> header = new HashMap<String, String>();
			if (cookie != null) {
				header.put("Cookie", cookie);
			}
			setDataSource(reactContext, myUri, header, repeat, true, useExtensions);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setResizeModeModifier(final VideoGravityMode resizeMode) {
		this.resizeMode = resizeMode;
		setScalableType(resizeMode);
		invalidate();
	}

	public void setPausedModifier(boolean paused) {
		this.paused = paused;
		// The inherited pause or start is called only when the player's play-when-ready flag
		// disagrees with the requested state, so repeating the same prop does nothing.
		if (paused) {
			if (mediaPlayer.getPlayWhenReady()) {
				pause();
			}
		}
		else {
			if (!mediaPlayer.getPlayWhenReady()) {
				start();
			}
		}
	}

	public void setMutedModifier(boolean muted) {
		this.muted = muted;
		if (muted) {
			setVolume(0,0);
		}
		else {
			setVolume(this.volume,this.volume);
		}
	}

	public void setVolumeModifier(float volume) {
		this.volume = volume;
		// Reapplied through the mute logic, so a volume change while muted stays silent until
		// unmuted.
		setMutedModifier(this.muted);
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	@Override
	public void seekTo(int x) {
		super.seekTo(x);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onHostResume() {

	}

	@Override
	public void onHostPause() {
		if (mediaPlayer != null) {
			// onHostResume does nothing, so after backgrounding, playback stays paused until JS
			// sends paused false.
			this.setPausedModifier(true);
		}
	}

	@Override
	public void onHostDestroy() {

	}

	//getter

	public VideoPlayer getHikeMediaPlayer() {
		return mediaPlayer;
	}

	@Override
	public void onPlaybackStateChanged(int playbackState) {
		// The values are ExoPlayer's Player state constants, forwarded raw from
		// ExoVideoPlayer.onPlayerStateChanged. The screen stays on while buffering or ready and is
		// released when idle or ended.
		switch (playbackState) {
			case 1: // idle
			case 4: // ended
				this.post(new Runnable() {
					@Override
					public void run() {
						setKeepScreenOn(false);
					}
				});
				break;
			case 2: // buffering
			case 3: // ready

				this.post(new Runnable() {
					@Override
					public void run() {
						setKeepScreenOn(true);
					}
				});
				break;
			default:
				break;
		}

	}
}
