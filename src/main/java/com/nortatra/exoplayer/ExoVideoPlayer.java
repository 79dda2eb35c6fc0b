package com.nortatra.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.Toast;

import com.nortatra.exoplayer.listener.PlaybackStateListener;
import com.nortatra.prefs.AppLogger;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.aa;
import com.google.android.exoplayer2.ab;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.s;
import com.google.android.exoplayer2.source.l;
import com.google.android.exoplayer2.source.u;
import com.google.android.exoplayer2.t;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.k;
import com.google.android.exoplayer2.upstream.m;
import com.google.android.exoplayer2.util.w;

import java.util.Map;

/**
 * Adapts the ExoPlayer instance to VideoPlayer and forwards its callbacks to VideoEventHandler and
 * to the optional listeners. Every listener field may be null and is checked before each use.
 */
public class ExoVideoPlayer implements VideoPlayer, com.google.android.exoplayer2.b.h.a_2, com.google.android.exoplayer2.c.h, com.google.android.exoplayer2.f.a_2 {

    /**
     * Long.MIN_VALUE + 1, used as the no-time marker. Player values are compared with it before
     * being reported, and resumePosition holds it when no position was saved.
     */
    private static final long TIME_UNSET = -9223372036854775807L;
    private static final com.google.android.exoplayer2.upstream.i bandwidthMeter = new com.google.android.exoplayer2.upstream.i();

    private final long minBufferBytes = 3 * 1024 * 1024;
    private final long maxBufferBytes = 50 * 1024 * 1024;

    protected VideoEventHandler eventHandler;
    private InfoListener infoListener;
    private CompletionListener completionListener;

    private Handler handler;
    private ErrorListener errorListener;

    private Runnable progressUpdater;
    private int videoWidth;
    private int videoHeight;


    private Uri sourceUri;
    private Map<String, String> requestHeaders;
    private boolean showErrors;
    private boolean looping;

    private ab.b_2 window;

    private int resumeWindowIndex;
    private long resumePosition;

    private boolean hasWindow;
    private boolean wasPlayWhenReady;

    private com.google.android.exoplayer2.upstream.e.a_2 dataSourceFactory;
    private AudioEventListener audioListener;

    private boolean hasError;
    private boolean surfaceAttached;
    private boolean buffering;
    private boolean prepared;

    private Uri surfaceUri;
    private Context context;
    private PlaybackStateListener playbackStateListener;
    private  PreparedListener preparedListener;
    private VideoSizeListener videoSizeListener;

    private aa player;
    private com.google.android.exoplayer2.b.e trackSelector;
    private boolean useExtensionRenderers;
    private RedirectResolver redirectFetcher;


    public ExoVideoPlayer(Context context, VideoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
        this.context = context;
        initPlayer();

    }

    /**
     * The handler uses the main looper, so progress updates run on the UI thread. The player is
     * built only once; a later call refreshes the handler and updater but keeps the existing
     * player.
     */
    public void initPlayer() {
        handler = new Handler(context.getApplicationContext().getMainLooper());
        if (eventHandler != null) {
            progressUpdater = new Runnable() {
                @Override
                public void run() {
                    // Reschedules itself every 250 ms only while ready. Leaving the ready state
                    // ends the chain, and postProgressUpdate starts it again on the next ready.
                    if (isReady()) {
                        eventHandler.sendProgress();
                        handler.postDelayed(progressUpdater, 250);
                    }
                }
            };
        }
        window = new ab.b_2();

        if (player == null) {
            dataSourceFactory = buildDataSourceFactory(true);
            audioListener = new AudioEventListener();

            // Setup ExoPlayer
            com.google.android.exoplayer2.b.a_2.a_3 adaptiveFactory = new com.google.android.exoplayer2.b.a_2.a_3(bandwidthMeter);
            trackSelector = new com.google.android.exoplayer2.b.c_2(adaptiveFactory);
            trackSelector.a(this);
            player = com.google.android.exoplayer2.g.a(context.getApplicationContext(), trackSelector, new com.google.android.exoplayer2.c_2());
            player.a((t.a_2) this);
            player.a((com.google.android.exoplayer2.audio.d_2) audioListener);
            player.a((com.google.android.exoplayer2.c.h) this);
        }

    }

    /**
     * Restores the window and position saved by releasePlayer before loading. A TIME_UNSET
     * position means none was saved, so only the window index is passed.
     */
    private void startPlayback(boolean prepare) {
        if (hasWindow) {
            if (resumePosition == TIME_UNSET) {
                player.a(resumeWindowIndex);
            }
            else {
                player.a(resumeWindowIndex, resumePosition);
            }
        }
        if (sourceUri.toString().startsWith("file://") || !sourceUri.getBooleanQueryParameter("redirect", false)) {
            loadMediaSource();
        }
        else {
            redirectFetcher = new RedirectResolver(sourceUri.toString(),this);
            redirectFetcher.fetchRedirect();
        }
    }

    /**
     * Runs either straight from startPlayback or after a redirect resolves. Playback starts here
     * only if the play flag saved by releasePlayer was set; that is the same value
     * getPlayWhenReady reports.
     */
    private void loadMediaSource() {
        l mediaSource = createMediaSource(sourceUri, null);
        if (player == null) {return;}
        player.a(mediaSource);
        if (wasPlayWhenReady) {
            this.play();
        }
        if (eventHandler != null) {
            // sendLoadStart drops a repeat for an address it already reported, so restarting the
            // same source reports load start once.
            eventHandler.sendLoadStart(this.sourceUri.toString(), null, looping);
        }
    }

    /**
     * Only the two types below are accepted. Any other type throws IllegalStateException out of
     * setDataSource or onRedirectFound.
     */
    private l createMediaSource(Uri sourceUri, String clientManifestExtension) {
        String fileExtension = getFileExtension(sourceUri, clientManifestExtension);

        int type;
        if (!TextUtils.isEmpty(fileExtension)) {
            type = w.h(fileExtension);
        }
        else {
            // With no extension, including a URI with no path where the last segment is null, the
            // source is treated as progressive media.
            type = 3;
        }
        switch (type) {
            case 2: // HLS
                return new com.google.android.exoplayer2.source.hls.j.a_2(buildDataSourceFactory(true)).a(sourceUri, handler, audioListener);
            case 3: // other (progressive) media
                return new com.google.android.exoplayer2.source.i.a_2(buildDataSourceFactory(true)).a(sourceUri, handler, audioListener);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Returns a path segment, not a bare extension. A clientManifestExtension of "m3u8" gives
     * ".m3u8"; otherwise "/v/index.m3u8" gives "index.m3u8".
     */
    private String getFileExtension(Uri uri, String clientManifestExtension) {
        return !TextUtils.isEmpty(clientManifestExtension) ? "." + clientManifestExtension
                : uri.getLastPathSegment();
    }

    /**
     * Saves the play flag, window index and position before the player is released, then drops
     * every reference so later events reach no listener. A second call finds player null and only
     * clears the listeners.
     */
    private void releasePlayer() {

        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        if (player != null) {
            wasPlayWhenReady = player.b();
            resumeWindowIndex = player.f();
            // The position is kept only for a non-empty timeline whose current window has its d
            // flag set; otherwise only the window index is restored.
            resumePosition = TIME_UNSET;

            ab timeline = this.player.l();
            if (timeline != null && !timeline.a() && timeline.a(resumeWindowIndex, window).d) {
                resumePosition = player.h();
            }
            player.d();
            // With player null, play() logs and returns, and onRedirectFound no longer loads.
            player = null;
            trackSelector = null;
            audioListener = null;
            if (redirectFetcher != null) {
                redirectFetcher.release();
            }
        }
        eventHandler = null;
        playbackStateListener = null;
    }

    private com.google.android.exoplayer2.upstream.e.a_2 buildDataSourceFactory(boolean useBandwidthMeter) {
        return new k(context, bandwidthMeter, buildHttpDataSourceFactory(useBandwidthMeter));
    }

    private HttpDataSource.b_2 buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        m factory = new m(w.a(context, context.getPackageName()),
                bandwidthMeter);
        // The headers given to setDataSource go with every request of the source.
        if (requestHeaders != null) {
            factory.getDefaultRequestProperties().set(requestHeaders);
        }
        return factory;
    }

    @Override public void a(boolean isLoading) {
        AppLogger.debug("HikeExoPlayer", "onLoadingChanged");
    }

    @Override public void a(int reason) {
        AppLogger.debug("HikeExoPlayer", "onPositionDiscontinuity");
    }

    /**
     * Player state callback; the state numbers follow the labels on the cases below.
     * playbackStateListener hears every state, including unlisted ones.
     */
    @Override public void a(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case 1: // idle
                AppLogger.debug("HikeExoPlayer", "STATE_IDLE, playbackState: " + playbackState + " playWhenReady: " + playWhenReady);
                break;
            case 2: // buffering
                AppLogger.debug("HikeExoPlayer", "STATE_BUFFERING, playbackState: " + playbackState + " playWhenReady: " + playWhenReady);
                this.buffering = true;
                if (eventHandler != null)
                    eventHandler.sendStalled();
                if (infoListener != null) {
                    // buffering started
                    infoListener.onInfo(this, 701);
                }
                break;
            case 3: // ready
                AppLogger.debug("HikeExoPlayer", "STATE_READY, playbackState: " + playbackState + " playWhenReady: " + playWhenReady);
                postProgressUpdate();
                // 702 and the resume event go out only to pair with an earlier 701 and stalled
                // event.
                if (this.buffering) {
                    this.buffering = false;
                    if (this.infoListener != null) {
                        // buffering ended
                        this.infoListener.onInfo(this, 702);
                    }

                    if (this.eventHandler != null) {
                        this.eventHandler.sendResume();
                    }
                }
                // prepared is never reset, so onPrepared fires once per instance, not once per
                // source.
                if (!this.prepared) {
                    this.prepared = true;
                    if (this.preparedListener != null) {
                        this.preparedListener.onPrepared(this);
                    }
                }
                break;
            case 4: // ended
                AppLogger.debug("HikeExoPlayer", "STATE_ENDED, playbackState: " + playbackState + " playWhenReady: " + playWhenReady);
                // When looping, the player gets the same two calls stopAndRewind's seek and play()
                // make; otherwise it gets the call pause() makes. The end events below fire on
                // every loop as well.
                if (looping) {
                    player.a(0, 0L);
                    player.a(true);
                }
                else {
                    player.a(false);
                }
                if (this.infoListener != null) {
                    // playback ended
                    this.infoListener.onInfo(this, 704);
                }
                if (eventHandler != null) {
                    eventHandler.sendEnd();
                }
                if (this.completionListener != null) {
                    this.completionListener.onCompletion(this);
                }
                break;
            default:
                break;
        }
        if (this.playbackStateListener != null) {
            this.playbackStateListener.onPlaybackStateChanged(playbackState);
        }
    }

    @Override public void a(ab timeline, Object manifest, int reason) {
        // hasWindow is true only when the timeline has windows and the last one's e flag is false.
        // startPlayback restores the saved position only then.
        hasWindow = timeline != null && timeline.b() > 0 && !timeline.a(timeline.b() - 1, window).e;
    }

    /**
     * Every error is reported with the fixed text "error". Only errorListener receives the numeric
     * error.a, and a toast appears only when showErrors is set.
     */
    @Override public void a(ExoPlaybackException error) {

        if (error.a == 1) {
            Exception cause = error.a();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                MediaCodecRenderer.DecoderInitializationException exception = (MediaCodecRenderer.DecoderInitializationException) cause;

            }

        }

        String errString = "error";
        if (this.eventHandler != null) {
            this.eventHandler.sendError(errString);
        }
        if (this.showErrors) {
            this.showToast(errString);
        }
        if (this.errorListener != null) {
            this.errorListener.onError(this, errString, error.a);
        }
        this.hasError = true;
    }


    private void showToast(String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the source and looping flag and starts loading at once, so an unsupported media type
     * throws from this call.
     */
    @Override
    public void setDataSource(Context context, Uri sourceUri, Map<String, String> headers, boolean repeat, boolean prepare, boolean useExtensionRenderers) {

        this.requestHeaders = headers;
        this.looping = repeat;
        this.sourceUri = sourceUri;
        this.useExtensionRenderers = useExtensionRenderers;
        startPlayback(prepare);
    }
    
    @Override public int getBufferedPercentage() {
        return player.j();
    }

    /**
     * State 3 is the one labelled ready in the state callback.
     */
    public boolean isReady() {
        assert (player != null);
        return this.player != null && this.player.a() == 3;
    }

    public void setPlaybackStateListener(PlaybackStateListener playbackStateListener) {
        this.playbackStateListener = playbackStateListener;
    }

    @Override public void setSurface(Surface surface) {
        assert (player != null);
        player.a(surface);

    }

    @Override public int getCurrentPosition() {
        assert (player != null);
        // Returns 0 whenever g() is TIME_UNSET, the same check getDuration makes.
        return player.g() == TIME_UNSET ? 0 : (int) player.h();

    }

    @Override public int getDuration() {
        assert (player != null);
        return player.g() == TIME_UNSET ? 0 : (int) player.g();

    }

    @Override public int getVideoHeight() {
        return videoHeight;
    }

    @Override public int getVideoWidth() {
        return videoWidth;
    }

    @Override public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override public boolean getPlayWhenReady() {
        assert (player != null);
        return player.b();

    }

    @Override public void pause() {
        assert (player != null);
        player.a(false);

    }

    @Override public void seekTo(int ms) {
        assert (player != null);
        // Clamped to [0, duration]. With a duration of 60000, seekTo(-500) goes to 0 and
        // seekTo(90000) goes to 60000. The target is 0 when g() is TIME_UNSET.
        long pos = player.g() == TIME_UNSET ? 0 : Math.min(Math.max(0,ms), this.getDuration());
        player.a(pos);

    }

    @Override public void setVolume(float left, float right) {
        assert (player != null);
        // Both channels are averaged into one volume, so (0.2 + 0.8) / 2 = 0.5.
        player.a((left + right) / 2);
    }

    @Override public void play() {
        if (player == null) {
            AppLogger.error("HikeExoPlayer", "player released, can't start");
            return;
        }
        player.a(true);
    }

    /**
     * Removing any pending updater first keeps a single 250 ms chain running when ready is
     * reported repeatedly.
     */
    private void postProgressUpdate() {
        if (progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
        }
        handler.post(progressUpdater);
    }

    @Override public void stop() {
        player.c();
    }

    @Override public void stopAndRewind() {
        assert (player != null);
        player.c();
        player.a(0, 0L);
    }

    @Override public void release() {
        releasePlayer();
    }

    @Override public void a(Surface surface) {
        // Fires the load and ready-for-display events once per source. Uris are compared by
        // reference, so setting the same address again through a newly parsed Uri fires them
        // again.
        if (this.surfaceAttached && this.sourceUri == this.surfaceUri) {
            return;
        }
        if (eventHandler != null) {
            eventHandler.sendLoad();
            eventHandler.sendReadyForDisplay();
            
        }
        this.surfaceAttached = true;
        this.surfaceUri = this.sourceUri;
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        this.videoWidth = width;
        this.videoHeight = height;
        if (this.videoSizeListener != null) {
            this.videoSizeListener.onVideoSizeChanged(this, width, height);
        }
    }

    /**
     * Views that are neither a TextureView nor a SurfaceView are ignored.
     */
    public void setVideoView(View view) {
        if (view instanceof TextureView) {
            this.player.a((TextureView) view);
        }
        else if (view instanceof SurfaceView) {
            this.player.a((SurfaceView) view);
        }
    }

    @Override
    public void onRedirectFound(final String fetchedRedirect) {
        // The resolver answers on its own thread; the player is driven from the main one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sourceUri = Uri.parse(fetchedRedirect);
                if (player != null) loadMediaSource();
            }
        });
    }

    @Override
    public void onRedirectError(String error) {
        String errorMessage = "Failed to fetch url from redirect url: " + error;
        AppLogger.error("HikeExoPlayer", errorMessage);
        if (this.eventHandler != null) {
            this.eventHandler.sendError(errorMessage);
        }
    }

    @Override
    public void a() {

    }

    @Override
    public void a(int droppedFrames, long elapsedMs) {

    }

    @Override
    public void a(s playbackParameters) {

    }

    @Override
    public void a(u trackGroups, com.google.android.exoplayer2.b.g trackSelections) {

    }

    @Override
    public void b(com.google.android.exoplayer2.l format) {

    }

    @Override
    public void b(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void c(com.google.android.exoplayer2.a.d_2 decoderCounters) {

    }

    @Override
    public void d(com.google.android.exoplayer2.a.d_2 decoderCounters) {

    }

}
