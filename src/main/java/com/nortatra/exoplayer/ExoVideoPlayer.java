/*
 * Drives one SimpleExoPlayer for a video view and turns its callbacks into events for JS and for
 * listeners. setDataSource stores the uri, headers and looping flag; startPlayback then either
 * prepares a media source at once or waits for RedirectResolver to report the final uri. Player
 * state changes feed VideoEventHandler (stalled, resume, end, and progress every 250 ms while
 * ready) and are forwarded raw to the PlaybackStateListener. Progress ticks and redirect results
 * run through a handler on the main looper. releasePlayer saves the play flag, window and
 * position, frees the player and drops the event handler and state listener.
 */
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
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.Map;

public class ExoVideoPlayer implements VideoPlayer, TrackSelector.InvalidationListener, VideoRendererEventListener, ExoPlayer.EventListener {

    /**
     * Compared with the player's duration to detect an unknown length: getDuration,
     * getCurrentPosition and seekTo then give or use 0. startPlayback seeks to the window's
     * default position when the saved position holds this value.
     */
    private static final long TIME_UNSET = -9223372036854775807L;
    /**
     * Static, so one meter is shared by every instance; it feeds adaptive track selection and
     * every data source factory built here.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    private final long minBufferBytes = 3 * 1024 * 1024;
    private final long maxBufferBytes = 50 * 1024 * 1024;

    protected VideoEventHandler eventHandler;
    private InfoListener infoListener;
    private CompletionListener completionListener;

    /**
     * Bound to the application's main looper. Progress ticks and redirect results run through it,
     * and the media sources deliver their load events on it.
     */
    private Handler handler;
    private ErrorListener errorListener;

    private Runnable progressUpdater;
    private int videoWidth;
    private int videoHeight;


    private Uri sourceUri;
    private Map<String, String> requestHeaders;
    private boolean showErrors;
    private boolean looping;

    private Timeline.Window window;

    /**
     * Written by releasePlayer and read by startPlayback: the window index whenever hasWindow is
     * set, and the position only when it is not TIME_UNSET.
     */
    private int resumeWindowIndex;
    private long resumePosition;

    private boolean hasWindow;
    /**
     * Play flag captured at release; when it is set, loadMediaSource calls play after prepare.
     */
    private boolean wasPlayWhenReady;

    private DataSource.Factory dataSourceFactory;
    private AudioEventListener audioListener;

    private boolean hasError;
    private boolean surfaceAttached;
    /**
     * Set on entering buffering, so the next ready state reports info 702 and a resume event; a
     * ready state with no buffering before it reports neither.
     */
    private boolean buffering;
    /**
     * Set on the first ready state and never cleared here, so onPrepared fires once per instance,
     * not once per source.
     */
    private boolean prepared;

    /**
     * The sourceUri in effect at the last first-frame callback; together with surfaceAttached it
     * lets onRenderedFirstFrame skip repeat load events for one source.
     */
    private Uri surfaceUri;
    private Context context;
    private PlaybackStateListener playbackStateListener;
    private  PreparedListener preparedListener;
    private VideoSizeListener videoSizeListener;

    private SimpleExoPlayer player;
    private MappingTrackSelector trackSelector;
    private boolean useExtensionRenderers;
    private RedirectResolver redirectFetcher;


    public ExoVideoPlayer(Context context, VideoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
        this.context = context;
        initPlayer();

    }

    /**
     * Calling it again while a player exists rebuilds only the handler, the progress runnable and
     * the scratch window; the track selector, listeners and player are built only when player is
     * null.
     */
    public void initPlayer() {
        handler = new Handler(context.getApplicationContext().getMainLooper());
        if (eventHandler != null) {
            progressUpdater = new Runnable() {
                @Override
                public void run() {
                    // The chain reposts itself only while the player is ready, so the first tick
                    // in another state ends it; the next STATE_READY starts it again through
                    // postProgressUpdate. At 250 ms, JS gets about four progress events per
                    // second.
                    if (isReady()) {
                        eventHandler.sendProgress();
                        handler.postDelayed(progressUpdater, 250);
                    }
                }
            };
        }
        window = new Timeline.Window();

        if (player == null) {
            dataSourceFactory = buildDataSourceFactory(true);
            audioListener = new AudioEventListener();

            // Setup ExoPlayer
            AdaptiveTrackSelection.Factory adaptiveFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(adaptiveFactory);
            trackSelector.init(this);
            player = ExoPlayerFactory.newSimpleInstance(context.getApplicationContext(), trackSelector, new DefaultLoadControl());
            // The player reports state, error and timeline changes to this object, and video
            // renderer events such as the first frame and size changes also land here.
            player.addListener(this);
            player.setAudioDebugListener(audioListener);
            player.setVideoDebugListener(this);
        }

    }

    private void startPlayback(boolean prepare) {
        // When the last timeline had a non-dynamic window, the player is positioned from
        // resumeWindowIndex and resumePosition before the new source is prepared. releasePlayer
        // fills these; otherwise they keep their defaults of 0.
        if (hasWindow) {
            if (resumePosition == TIME_UNSET) {
                player.seekToDefaultPosition(resumeWindowIndex);
            }
            else {
                player.seekTo(resumeWindowIndex, resumePosition);
            }
        }
        // Local files, and uris without a true redirect query parameter, load at once. Android
        // treats any redirect value except false or 0 as true, so redirect=1 goes to
        // RedirectResolver, whose callbacks continue or end the load.
        if (sourceUri.toString().startsWith("file://") || !sourceUri.getBooleanQueryParameter("redirect", false)) {
            loadMediaSource();
        }
        else {
            redirectFetcher = new RedirectResolver(sourceUri.toString(),this);
            redirectFetcher.fetchRedirect();
        }
    }

    /**
     * Reached directly, or after a redirect from onRedirectFound on the handler; it returns
     * without preparing if the player was released in the meantime. The load-start event carries
     * the uri actually loaded, which after a redirect is the resolved one.
     */
    private void loadMediaSource() {
        MediaSource mediaSource = createMediaSource(sourceUri, null);
        if (player == null) {return;}
        player.prepare(mediaSource);
        if (wasPlayWhenReady) {
            this.play();
        }
        if (eventHandler != null) {
            eventHandler.sendLoadStart(this.sourceUri.toString(), null, looping);
        }
    }

    private MediaSource createMediaSource(Uri sourceUri, String clientManifestExtension) {
        // The type is inferred from the last path segment unless a manifest extension is given. A
        // segment ending in .m3u8 gives 2 and an HLS source; clip.mp4, or no path at all, gives 3
        // and a progressive source; any other type throws. Each call builds a fresh data source
        // factory, so the latest headers apply.
        String fileExtension = getFileExtension(sourceUri, clientManifestExtension);

        int type;
        if (!TextUtils.isEmpty(fileExtension)) {
            type = Util.inferContentType(fileExtension);
        }
        else {
            type = 3;
        }
        switch (type) {
            case 2: // HLS
                return new HlsMediaSource.Factory(buildDataSourceFactory(true)).createMediaSource(sourceUri, handler, audioListener);
            case 3: // other (progressive) media
                return new ExtractorMediaSource.Factory(buildDataSourceFactory(true)).createMediaSource(sourceUri, handler, audioListener);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private String getFileExtension(Uri uri, String clientManifestExtension) {
        // loadMediaSource passes a null extension, so the last path segment is used; that segment
        // is null for a uri without a path, which createMediaSource treats as progressive.
        return !TextUtils.isEmpty(clientManifestExtension) ? "." + clientManifestExtension
                : uri.getLastPathSegment();
    }

    private void releasePlayer() {

        // The pending progress tick is removed first so that none runs after the player is
        // released below.
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        if (player != null) {
            wasPlayWhenReady = player.getPlayWhenReady();
            resumeWindowIndex = player.getCurrentWindowIndex();
            // The position is kept only for a non-empty timeline whose current window is
            // seekable; otherwise only the window index is restored.
            resumePosition = TIME_UNSET;

            Timeline timeline = this.player.getCurrentTimeline();
            if (timeline != null && !timeline.isEmpty() && timeline.getWindow(resumeWindowIndex, window).isSeekable) {
                resumePosition = player.getCurrentPosition();
            }
            player.release();
            player = null;
            trackSelector = null;
            audioListener = null;
            if (redirectFetcher != null) {
                redirectFetcher.release();
            }
        }
        // Cleared even when the player was already gone, so no later callback reaches JS or the
        // view through these references.
        eventHandler = null;
        playbackStateListener = null;
    }

    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // Non-HTTP uris such as files or content uris are read by the default factory, while
        // network uris go to the HTTP factory carrying the stored headers.
        return new DefaultDataSourceFactory(context, bandwidthMeter, buildHttpDataSourceFactory(useBandwidthMeter));
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getPackageName()),
                bandwidthMeter);
        // The headers given to setDataSource go with every request of the source.
        if (requestHeaders != null) {
            factory.getDefaultRequestProperties().set(requestHeaders);
        }
        return factory;
    }

    @Override public void onLoadingChanged(boolean isLoading) {
        AppLogger.debug("HikeExoPlayer", "onLoadingChanged");
    }

    @Override public void onPositionDiscontinuity(int reason) {
        AppLogger.debug("HikeExoPlayer", "onPositionDiscontinuity");
    }

    @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                AppLogger.debug("HikeExoPlayer", "STATE_IDLE, playbackState: " + playbackState + " playWhenReady: " + playWhenReady);
                break;
            case Player.STATE_BUFFERING:
                AppLogger.debug("HikeExoPlayer", "STATE_BUFFERING, playbackState: " + playbackState + " playWhenReady: " + playWhenReady);
                this.buffering = true;
                if (eventHandler != null)
                    eventHandler.sendStalled();
                if (infoListener != null) {
                    // buffering started
                    infoListener.onInfo(this, 701);
                }
                break;
            case Player.STATE_READY:
                AppLogger.debug("HikeExoPlayer", "STATE_READY, playbackState: " + playbackState + " playWhenReady: " + playWhenReady);
                postProgressUpdate();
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
                if (!this.prepared) {
                    this.prepared = true;
                    if (this.preparedListener != null) {
                        this.preparedListener.onPrepared(this);
                    }
                }
                break;
            case Player.STATE_ENDED:
                AppLogger.debug("HikeExoPlayer", "STATE_ENDED, playbackState: " + playbackState + " playWhenReady: " + playWhenReady);
                // When looping, playback restarts at window 0, position 0, yet info 704, the end
                // event and the completion callback still fire on every pass.
                if (looping) {
                    player.seekTo(0, 0L);
                    player.setPlayWhenReady(true);
                }
                else {
                    player.setPlayWhenReady(false);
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

    @Override public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // hasWindow is true only when the timeline has windows and the last one is not dynamic.
        // startPlayback restores the saved position only then.
        hasWindow = timeline != null && timeline.getWindowCount() > 0 && !timeline.getWindow(timeline.getWindowCount() - 1, window).isDynamic;
    }

    /**
     * Every error is reported with the fixed text "error". Only errorListener receives the numeric
     * error.type, and a toast appears only when showErrors is set.
     */
    @Override public void onPlayerError(ExoPlaybackException error) {

        if (error.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = error.getRendererException();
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
            this.errorListener.onError(this, errString, error.type);
        }
        this.hasError = true;
    }


    private void showToast(String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setDataSource(Context context, Uri sourceUri, Map<String, String> headers, boolean repeat, boolean prepare, boolean useExtensionRenderers) {

        // Headers are stored before startPlayback because they are read when the media source's
        // data source factory is built.
        this.requestHeaders = headers;
        this.looping = repeat;
        this.sourceUri = sourceUri;
        this.useExtensionRenderers = useExtensionRenderers;
        startPlayback(prepare);
    }
    
    @Override public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    public boolean isReady() {
        assert (player != null);
        // Returns false after release as well as in any state other than ready; the progress
        // runnable relies on this to stop.
        return this.player != null && this.player.getPlaybackState() == Player.STATE_READY;
    }

    public void setPlaybackStateListener(PlaybackStateListener playbackStateListener) {
        this.playbackStateListener = playbackStateListener;
    }

    @Override public void setSurface(Surface surface) {
        assert (player != null);
        player.setVideoSurface(surface);

    }

    @Override public int getCurrentPosition() {
        assert (player != null);
        // Returns 0 whenever the duration is TIME_UNSET, the same check getDuration makes.
        return player.getDuration() == TIME_UNSET ? 0 : (int) player.getCurrentPosition();

    }

    @Override public int getDuration() {
        assert (player != null);
        // Milliseconds as an int. An unknown duration gives 0, so a stream whose length is not yet
        // known reports 0 in load and progress events.
        return player.getDuration() == TIME_UNSET ? 0 : (int) player.getDuration();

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
        return player.getPlayWhenReady();

    }

    @Override public void pause() {
        assert (player != null);
        player.setPlayWhenReady(false);

    }

    @Override public void seekTo(int ms) {
        assert (player != null);
        // Clamped to [0, duration]. With a duration of 60000, seekTo(-500) goes to 0 and
        // seekTo(90000) goes to 60000. The target is 0 when the duration is TIME_UNSET.
        long pos = player.getDuration() == TIME_UNSET ? 0 : Math.min(Math.max(0,ms), this.getDuration());
        player.seekTo(pos);

    }

    @Override public void setVolume(float left, float right) {
        assert (player != null);
        // The player takes a single gain, so the two channels are averaged: 0.2 and 0.6 give 0.4.
        // ExoPlayerView passes equal values, and 0 for both when muted.
        player.setVolume((left + right) / 2);
    }

    @Override public void play() {
        if (player == null) {
            AppLogger.error("HikeExoPlayer", "player released, can't start");
            return;
        }
        player.setPlayWhenReady(true);
    }

    private void postProgressUpdate() {
        // Removing any pending tick first keeps a single progress chain when the ready state is
        // entered repeatedly, for example after each buffering stall.
        if (progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
        }
        handler.post(progressUpdater);
    }

    @Override public void stop() {
        player.stop();
    }

    @Override public void stopAndRewind() {
        assert (player != null);
        // Stops, then seeks to the start of the first window; ExoPlayerView.setSource calls this
        // before loading a new source.
        player.stop();
        player.seekTo(0, 0L);
    }

    @Override public void release() {
        releasePlayer();
    }

    @Override public void onRenderedFirstFrame(Surface surface) {
        // Load and ready-for-display are sent once per source: later first frames return early
        // while sourceUri is the same Uri object recorded in surfaceUri. A new setDataSource or a
        // redirect stores a new Uri object, so the events fire again.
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
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // These sizes are what getVideoWidth and getVideoHeight return and what
        // VideoEventHandler.sendLoad reports; before the first call both are 0.
        this.videoWidth = width;
        this.videoHeight = height;
        if (this.videoSizeListener != null) {
            this.videoSizeListener.onVideoSizeChanged(this, width, height);
        }
    }

    public void setVideoView(View view) {
        // Only texture views and surface views are attached; any other view leaves the player
        // without a video output from this call.
        if (view instanceof TextureView) {
            this.player.setVideoTextureView((TextureView) view);
        }
        else if (view instanceof SurfaceView) {
            this.player.setVideoSurfaceView((SurfaceView) view);
        }
    }

    @Override
    public void onRedirectFound(final String fetchedRedirect) {
        // The resolver answers on its own thread; the player is driven from the main one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Replaces the uri, and loads only if the player was not released while the
                // redirect was being fetched.
                sourceUri = Uri.parse(fetchedRedirect);
                if (player != null) loadMediaSource();
            }
        });
    }

    @Override
    public void onRedirectError(String error) {
        // Reported only to JS and the log; nothing is prepared, so the player has no media for
        // this uri.
        String errorMessage = "Failed to fetch url from redirect url: " + error;
        AppLogger.error("HikeExoPlayer", errorMessage);
        if (this.eventHandler != null) {
            this.eventHandler.sendError(errorMessage);
        }
    }

    /**
     * This callback and those after it are required by the implemented listener interfaces and do
     * nothing here.
     */
    @Override
    public void onTrackSelectionsInvalidated() {

    }

    @Override
    public void onDroppedFrames(int droppedFrames, long elapsedMs) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onVideoEnabled(DecoderCounters decoderCounters) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters decoderCounters) {

    }

}
