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
	private VideoGravityMode scalableType = VideoGravityMode.LEFT_TOP;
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
	 * mode asks for, about the view's centre (its top left for LEFT_TOP). Nothing happens until
	 * both sizes are known.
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
		float scale;
		float pivotX = viewWidth / 2;
		float pivotY = viewHeight / 2;
		switch (scalableType) {
			case FIT_XY:
				setTransform(null);
				return;
			case FIT_CENTER:
				scale = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
				break;
			case CENTER_CROP:
				scale = Math.max(viewWidth / videoWidth, viewHeight / videoHeight);
				break;
			default:
				scale = 1f;
				pivotX = 0;
				pivotY = 0;
				break;
		}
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
