// Stand-in for ExoPlayer's SimpleExoPlayer: a plain player without decoding; prepare goes buffering then ready, the position follows the clock while playing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class SimpleExoPlayer implements ExoPlayer {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable ender = this::end;
    private VideoRendererEventListener videoListener;
    private Surface surface;
    private Timeline timeline = new Timeline(null);
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long anchorMs;
    private long durationMs = TIME_UNSET;
    private float volume = 1f;
    /** Bumped by prepare, stop and release, so an older probe's result is dropped. */
    private int generation;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** No audio is decoded, so the listener never hears anything. */
    public void setAudioDebugListener(com.google.android.exoplayer2.audio.AudioRendererEventListener listener) {
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoListener = listener;
    }

    public void seekToDefaultPosition(int windowIndex) {
        seekTo(0L);
    }

    public void seekTo(int windowIndex, long ms) {
        // windowIndex is ignored, whereas ExoPlayer rejects an index outside a non-empty timeline.
        seekTo(ms);
    }

    public void seekTo(long ms) {
        positionMs = durationMs == TIME_UNSET ? Math.max(0, ms) : Math.min(Math.max(0, ms), durationMs);
        anchorMs = SystemClock.elapsedRealtime();
        tell(listener -> listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK));
        if (state == STATE_ENDED) setState(STATE_READY);
        scheduleEnd();
    }

    /** Buffering while the media's duration and size are read, then ready. */
    public void prepare(MediaSource source) {
        final int current = ++generation;
        final Uri uri = source.uri();
        setState(STATE_BUFFERING);
        new Thread(() -> {
            final Media media = probe(uri);
            handler.post(() -> {
                if (current == generation) prepared(media);
            });
        }, "ExoPlayer:probe").start();
    }

    private void prepared(Media media) {
        if (media.error != null) {
            setState(STATE_IDLE);
            final ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, media.error);
            tell(listener -> listener.onPlayerError(error));
            return;
        }
        durationMs = media.durationMs;
        Timeline.Window window = new Timeline.Window();
        window.isSeekable = durationMs != TIME_UNSET;
        window.isDynamic = durationMs == TIME_UNSET;
        timeline = new Timeline(window);
        final Timeline prepared = timeline;
        tell(listener -> listener.onTimelineChanged(prepared, null, 0));
        if (media.width > 0 && videoListener != null) {
            final VideoRendererEventListener video = videoListener;
            // Always reports rotation 0 and square pixels; ExoPlayer passes the decoded format's
            // values.
            handler.post(() -> video.onVideoSizeChanged(media.width, media.height, 0, 1f));
        }
        setState(STATE_READY);
        renderFirstFrame();
        scheduleEnd();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (state == STATE_READY && playWhenReady) position += SystemClock.elapsedRealtime() - anchorMs;
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /** No listener hears anything after this. */
    public void release() {
        generation++;
        handler.removeCallbacks(ender);
        listeners.clear();
        videoListener = null;
        state = STATE_IDLE;
    }

    public void setPlayWhenReady(boolean play) {
        if (play == playWhenReady) return;
        positionMs = getCurrentPosition();
        anchorMs = SystemClock.elapsedRealtime();
        playWhenReady = play;
        final int s = state;
        tell(listener -> listener.onPlayerStateChanged(play, s));
        scheduleEnd();
    }

    /** Nothing is loaded ahead, the ready media counts as buffered. */
    public int getBufferedPercentage() {
        return state == STATE_READY || state == STATE_ENDED ? 100 : 0;
    }

    public int getPlaybackState() {
        return state;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (state == STATE_READY) renderFirstFrame();
    }

    public void setVideoTextureView(TextureView view) {
        // Uses only the texture present now; ExoPlayer also listens for the texture being made or
        // destroyed later.
        setVideoSurface(view.getSurfaceTexture() == null ? null : new Surface(view.getSurfaceTexture()));
    }

    public void setVideoSurfaceView(SurfaceView view) {
        // Takes the holder's current surface once; ExoPlayer also follows later surface changes
        // through a holder callback.
        setVideoSurface(view.getHolder().getSurface());
    }

    public long getDuration() {
        return durationMs;
    }

    public void setVolume(float volume) {
        // Only stored, as no audio plays here; ExoPlayer applies it to its audio output.
        this.volume = volume;
    }

    /** Idle at the current position until prepared again. */
    public void stop() {
        generation++;
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        positionMs = getCurrentPosition();
        anchorMs = SystemClock.elapsedRealtime();
        state = newState;
        handler.removeCallbacks(ender);
        final boolean play = playWhenReady;
        tell(listener -> listener.onPlayerStateChanged(play, newState));
    }

    private void scheduleEnd() {
        handler.removeCallbacks(ender);
        if (state == STATE_READY && playWhenReady && durationMs != TIME_UNSET) {
            handler.postDelayed(ender, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void end() {
        if (state != STATE_READY) return;
        positionMs = durationMs;
        setState(STATE_ENDED);
    }

    private void renderFirstFrame() {
        final Surface s = surface;
        final VideoRendererEventListener video = videoListener;
        // The frame callback fires though nothing is drawn on the surface, unlike ExoPlayer, where
        // it follows a decoded frame.
        if (s != null && video != null) handler.post(() -> video.onRenderedFirstFrame(s));
    }

    /** Listeners hear on the main thread, after the call that changed the player returned. */
    private void tell(final Consumer<Player.EventListener> event) {
        handler.post(() -> {
            for (Player.EventListener listener : listeners) event.accept(listener);
        });
    }

    private Media probe(Uri uri) {
        Media media = new Media();
        if ("file".equals(uri.getScheme()) && !new File(uri.getPath()).exists()) {
            media.error = new FileNotFoundException(uri.getPath());
            return media;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if (scheme != null && scheme.startsWith("http")) retriever.setDataSource(uri.toString(), new HashMap<>());
            else retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (duration != null) media.durationMs = Long.parseLong(duration);
            if (width != null && height != null) {
                media.width = Integer.parseInt(width);
                media.height = Integer.parseInt(height);
            }
        } catch (RuntimeException e) {
            // Streams the platform can't read (HLS, say) play with an unknown duration.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
        return media;
    }

    private static final class Media {
        long durationMs = TIME_UNSET;
        int width;
        int height;
        Exception error;
    }
}
