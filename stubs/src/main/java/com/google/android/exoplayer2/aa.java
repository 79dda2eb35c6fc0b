// Stand-in for ExoPlayer's SimpleExoPlayer (obfuscated name): a plain player without decoding; prepare goes buffering then ready, the position follows the clock while playing.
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

import com.google.android.exoplayer2.source.l;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class aa implements f {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    private static final int IDLE = 1, BUFFERING = 2, READY = 3, ENDED = 4;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<t.a_2> listeners = new CopyOnWriteArrayList<>();
    private final Runnable ender = this::end;
    private com.google.android.exoplayer2.c.h videoListener;
    private Surface surface;
    private ab timeline = new ab(null);
    private int state = IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long anchorMs;
    private long durationMs = TIME_UNSET;
    private float volume = 1f;
    /** Bumped by prepare, stop and release, so an older probe's result is dropped. */
    private int generation;

    aa(Context context) {
        this.context = context.getApplicationContext();
    }

    /** addListener */
    public void a(t.a_2 listener) {
        listeners.add(listener);
    }

    /** setAudioDebugListener: no audio is decoded, so it never hears anything. */
    public void a(com.google.android.exoplayer2.audio.d_2 listener) {
    }

    /** setVideoDebugListener */
    public void a(com.google.android.exoplayer2.c.h listener) {
        videoListener = listener;
    }

    /** seekToDefaultPosition */
    public void a(int windowIndex) {
        a(0L);
    }

    /** seekTo(window, ms) */
    public void a(int windowIndex, long ms) {
        a(ms);
    }

    /** seekTo(ms) */
    public void a(long ms) {
        positionMs = durationMs == TIME_UNSET ? Math.max(0, ms) : Math.min(Math.max(0, ms), durationMs);
        anchorMs = SystemClock.elapsedRealtime();
        tell(listener -> listener.a(1));
        if (state == ENDED) setState(READY);
        scheduleEnd();
    }

    /** prepare: buffering while the media's duration and size are read, then ready. */
    public void a(l source) {
        final int current = ++generation;
        final Uri uri = source.uri();
        setState(BUFFERING);
        new Thread(() -> {
            final Media media = probe(uri);
            handler.post(() -> {
                if (current == generation) prepared(media);
            });
        }, "ExoPlayer:probe").start();
    }

    private void prepared(Media media) {
        if (media.error != null) {
            setState(IDLE);
            final ExoPlaybackException error = new ExoPlaybackException(0, media.error);
            tell(listener -> listener.a(error));
            return;
        }
        durationMs = media.durationMs;
        ab.b_2 window = new ab.b_2();
        window.d = durationMs != TIME_UNSET;
        window.e = durationMs == TIME_UNSET;
        timeline = new ab(window);
        final ab prepared = timeline;
        tell(listener -> listener.a(prepared, null, 0));
        if (media.width > 0 && videoListener != null) {
            final com.google.android.exoplayer2.c.h video = videoListener;
            handler.post(() -> video.a(media.width, media.height, 0, 1f));
        }
        setState(READY);
        renderFirstFrame();
        scheduleEnd();
    }

    /** getPlayWhenReady */
    public boolean b() {
        return playWhenReady;
    }

    /** getCurrentWindowIndex */
    public int f() {
        return 0;
    }

    /** getCurrentTimeline */
    public ab l() {
        return timeline;
    }

    /** getCurrentPosition */
    public long h() {
        long position = positionMs;
        if (state == READY && playWhenReady) position += SystemClock.elapsedRealtime() - anchorMs;
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /** release: no listener hears anything after this. */
    public void d() {
        generation++;
        handler.removeCallbacks(ender);
        listeners.clear();
        videoListener = null;
        state = IDLE;
    }

    /** setPlayWhenReady */
    public void a(boolean play) {
        if (play == playWhenReady) return;
        positionMs = h();
        anchorMs = SystemClock.elapsedRealtime();
        playWhenReady = play;
        final int s = state;
        tell(listener -> listener.a(play, s));
        scheduleEnd();
    }

    /** getBufferedPercentage: nothing is loaded ahead, the ready media counts as buffered. */
    public int j() {
        return state == READY || state == ENDED ? 100 : 0;
    }

    /** getPlaybackState */
    public int a() {
        return state;
    }

    /** setVideoSurface */
    public void a(Surface surface) {
        this.surface = surface;
        if (state == READY) renderFirstFrame();
    }

    /** setVideoTextureView */
    public void a(TextureView view) {
        a(view.getSurfaceTexture() == null ? null : new Surface(view.getSurfaceTexture()));
    }

    /** setVideoSurfaceView */
    public void a(SurfaceView view) {
        a(view.getHolder().getSurface());
    }

    /** getDuration */
    public long g() {
        return durationMs;
    }

    /** setVolume */
    public void a(float volume) {
        this.volume = volume;
    }

    /** stop: idle at the current position until prepared again. */
    public void c() {
        generation++;
        setState(IDLE);
    }

    private void setState(int newState) {
        positionMs = h();
        anchorMs = SystemClock.elapsedRealtime();
        state = newState;
        handler.removeCallbacks(ender);
        final boolean play = playWhenReady;
        tell(listener -> listener.a(play, newState));
    }

    private void scheduleEnd() {
        handler.removeCallbacks(ender);
        if (state == READY && playWhenReady && durationMs != TIME_UNSET) {
            handler.postDelayed(ender, Math.max(0, durationMs - h()));
        }
    }

    private void end() {
        if (state != READY) return;
        positionMs = durationMs;
        setState(ENDED);
    }

    private void renderFirstFrame() {
        final Surface s = surface;
        final com.google.android.exoplayer2.c.h video = videoListener;
        if (s != null && video != null) handler.post(() -> video.a(s));
    }

    /** Listeners hear on the main thread, after the call that changed the player returned. */
    private void tell(final Consumer<t.a_2> event) {
        handler.post(() -> {
            for (t.a_2 listener : listeners) event.accept(listener);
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
