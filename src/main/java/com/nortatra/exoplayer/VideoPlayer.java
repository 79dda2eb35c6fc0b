/*
 * Declares the playback operations that ExoVideoPlayer implements: setting a source, volume and
 * looping, seeking, stopping, pausing and playing, and reading position, duration, buffered share
 * and video size, plus attaching a Surface. Because it extends RedirectResolver.Listener, every
 * implementation also receives redirect results. The nested callback interfaces report
 * preparation, errors with a message and a numeric type, info codes, completion and size changes.
 */
package com.nortatra.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.util.Map;

public interface VideoPlayer extends RedirectResolver.Listener {

	void setDataSource(Context context, Uri uri, Map<String, String> headers, boolean repeat, boolean prepare, boolean useExtensionRenderers);

	void setVolume(float left, float right);

	void setLooping(boolean looping);

	int getCurrentPosition();

	void pause();

	void seekTo(int ms);

	void release();

	int getVideoHeight();

	int getVideoWidth();

	int getBufferedPercentage();

	int getDuration();

	void stop();

	boolean getPlayWhenReady();

	void play();

	void stopAndRewind();

	void setSurface(Surface surface);

	public static interface PreparedListener {
		void onPrepared(VideoPlayer vp);
	}

	public static interface ErrorListener {
		boolean onError(VideoPlayer vp, String why, int what);
	}

	public static interface InfoListener {
		boolean onInfo(VideoPlayer vp, int where);
	}

	public static interface CompletionListener {
		void onCompletion(VideoPlayer vp);
	}

	public static interface VideoSizeListener {
		public void onVideoSizeChanged(VideoPlayer vp, int width, int height);
	}


}
