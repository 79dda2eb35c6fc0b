package com.nortatra.exoplayer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import java.util.Map;

/**
 * A TextureView that shows a VideoPlayer and scales the picture by a VideoGravityMode. The
 * subclass creates the player in setupPlayer; the constructor does not call it.
 */
public abstract class ScalableTextureView extends TextureView implements TextureView.SurfaceTextureListener {

	protected VideoPlayer mediaPlayer;
	private VideoGravityMode scalableType = VideoGravityMode.NONE;
	private Surface surface;
	private int scaledWidth;
	private int scaledHeight;

	public ScalableTextureView(Context context) {
		super(context);
	}

	/** Creates the player, or resets the one there is. */
	protected abstract void setupPlayer();

	protected void resetPlayer() {
		mediaPlayer.stopAndRewind();
	}

	public void setDataSource(Context context, Uri uri, Map<String, String> headers, boolean repeat, boolean prepare, boolean useExtensionRenderers) {
		setupPlayer();
		mediaPlayer.setDataSource(context, uri, headers, repeat, prepare, useExtensionRenderers);
	}

	public void setScalableType(VideoGravityMode scalableType) {
		this.scalableType = scalableType;
		applyScale();
	}

	/**
	 * The texture stretches the video over the whole view; the matrix scales that to the size the
	 * mode asks for, about the mode's anchor. Nothing happens until both sizes are known.
	 */
	private void applyScale() {
		if (mediaPlayer == null) {
			return;
		}
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		scaledWidth = videoWidth;
		scaledHeight = videoHeight;
		float fit = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
		String name = scalableType.name();
		float scale = 1f;
		VideoGravity anchor;
		if (scalableType == VideoGravityMode.FIT_XY) {
			setTransform(null);
			return;
		} else if (name.startsWith("FIT_") || name.endsWith("_INSIDE")) {
			scale = name.startsWith("FIT_") ? fit : Math.min(fit, 1f);
			anchor = name.contains("START") ? VideoGravity.LEFT_TOP : name.contains("END") ? VideoGravity.RIGHT_BOTTOM : VideoGravity.CENTER;
		} else if (name.endsWith("_CROP")) {
			scale = Math.max(viewWidth / videoWidth, viewHeight / videoHeight);
			anchor = VideoGravity.valueOf(name.substring(0, name.length() - "_CROP".length()));
		} else {
			anchor = scalableType == VideoGravityMode.NONE ? VideoGravity.LEFT_TOP : VideoGravity.valueOf(name);
		}
		String side = anchor.name();
		float pivotX = side.startsWith("LEFT") ? 0 : side.startsWith("RIGHT") ? viewWidth : viewWidth / 2;
		float pivotY = side.endsWith("TOP") ? 0 : side.endsWith("BOTTOM") ? viewHeight : viewHeight / 2;
		Matrix matrix = new Matrix();
		matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, pivotX, pivotY);
		setTransform(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyScale();
	}

	public void start() {
		mediaPlayer.play();
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void seekTo(int ms) {
		mediaPlayer.seekTo(ms);
	}

	public void setVolume(float left, float right) {
		mediaPlayer.setVolume(left, right);
	}

	public void setLooping(boolean looping) {
		mediaPlayer.setLooping(looping);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		surface = new Surface(surfaceTexture);
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(null);
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
		return true;
	}

	/** The video size is known only once frames come, so a new size re-applies the mode. */
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
		if (mediaPlayer != null && (mediaPlayer.getVideoWidth() != scaledWidth || mediaPlayer.getVideoHeight() != scaledHeight)) {
			applyScale();
		}
	}
}
