/*
 * Exposes ExoPlayerView to React Native as the native component named by REACT_CLASS, mapping JS
 * props onto the view's setters. The bridge calls each @ReactProp method when its prop changes,
 * and applies the declared default when the prop is removed. Event names come from
 * VideoEventHandler.VideoEventType and are registered as direct events whose registration name
 * equals the event name. Resize modes are exported as constants holding VideoGravityMode ordinals
 * as strings, which setResizeMode parses back. Dropping a view releases its player.
 */
package com.nortatra.exoplayer;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class ReactVideoViewManager extends SimpleViewManager<ExoPlayerView> {

    /**
     * Must match the component name the JS side requests.
     */
    public static final String REACT_CLASS = "HikeVideo";

    public static final String PROP_SRC = "src";
    public static final String PROP_SRC_URI = "uri";
    public static final String PROP_SRC_TYPE = "type";
    public static final String PROP_SRC_LOOPING = "looping";
    public static final String PROP_RESIZE_MODE = "resizeMode";
    public static final String PROP_REPEAT = "repeat";
    public static final String PROP_PAUSED = "paused";
    public static final String PROP_MUTED = "muted";
    public static final String PROP_VOLUME = "volume";
    public static final String PROP_SEEK = "seek";
    public static final String PROP_CACHE_DATA = "enableCache";

    @Override
    protected ExoPlayerView createViewInstance(ThemedReactContext themedReactContext) {
        return new ExoPlayerView(themedReactContext);
    }

    @Override
    public void onDropViewInstance(ExoPlayerView view) {
        super.onDropViewInstance(view);
        // Frees the player when React unmounts the view.
        view.release();
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        for (VideoEventHandler.VideoEventType type : VideoEventHandler.VideoEventType.values()) {
            // Each event type T becomes T mapped to {registrationName: T}, so the JS handler prop
            // has the same name as the event.
            builder.put(type.toString(), MapBuilder.of("registrationName", type.toString()));
        }
        return builder.build();
    }

    @Override
    public Map getExportedViewConstants() {
        // Values are ordinal strings. JS passes one back as resizeMode, and setResizeMode indexes
        // VideoGravityMode.values() with it, so reordering that enum changes what each constant
        // means.
        return MapBuilder.of(
                "ScaleNone", Integer.toString(VideoGravityMode.LEFT_TOP.ordinal()),
                "ScaleToFill", Integer.toString(VideoGravityMode.FIT_XY.ordinal()),
                "ScaleAspectFit", Integer.toString(VideoGravityMode.FIT_CENTER.ordinal()),
                "ScaleAspectFill", Integer.toString(VideoGravityMode.CENTER_CROP.ordinal()));
    }

    @ReactProp(name = PROP_SRC)
    public void setSrc(final ExoPlayerView videoView, ReadableMap src) {
        // A cleared src prop leaves the current source playing.
        if (src == null) {
            return;
        }
        // Caching stays on when the src map has no enableCache key.
        boolean isCacheEnabled = true;
        if(src.hasKey(PROP_CACHE_DATA)) {
            isCacheEnabled = src.getBoolean(PROP_CACHE_DATA);
        }
        videoView.setSource(src.getString(PROP_SRC_URI), isCacheEnabled);
    }

    @ReactProp(name = PROP_RESIZE_MODE)
    public void setResizeMode(final ExoPlayerView videoView, final String resizeModeOrdinalString) {
        // A cleared prop (null) goes back to the view's default, LEFT_TOP. A non-numeric string
        // throws NumberFormatException, and an out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException.
        videoView.setResizeModeModifier(resizeModeOrdinalString == null ? VideoGravityMode.LEFT_TOP
                : VideoGravityMode.values()[Integer.parseInt(resizeModeOrdinalString)]);
    }

    /**
     * When the prop is removed, defaultBoolean false is applied, which unpauses the view.
     */
    @ReactProp(name = PROP_PAUSED, defaultBoolean = false)
    public void setPaused(final ExoPlayerView videoView, boolean paused) {
        videoView.setPausedModifier(paused);
    }

    @ReactProp(name = PROP_MUTED, defaultBoolean = false)
    public void setMuted(final ExoPlayerView videoView, boolean muted) {
        videoView.setMutedModifier(muted);
    }

    /**
     * Removing the prop restores full volume, 1.0.
     */
    @ReactProp(name = PROP_VOLUME, defaultFloat = 1.0f)
    public void setVolume(final ExoPlayerView videoView, float volume) {
        videoView.setVolumeModifier(volume);
    }

    // Seek position arrives in seconds; the view takes milliseconds.
    @ReactProp(name = PROP_SEEK)
    public void setSeek(final ExoPlayerView videoView, float seek) {
        // Math.round gives the nearest millisecond, for example 2.5 s becomes 2500 and 0.0004 s
        // becomes 0. With no defaultFloat declared, a removed seek prop arrives as 0 and seeks to
        // the start.
        videoView.seekTo(Math.round(seek * 1000f));
    }

    @ReactProp(name = PROP_REPEAT)
    public void setRepeat(final ExoPlayerView videoView, boolean repeat) {
        // A single repeat prop drives both the view's repeat flag and its looping.
        videoView.setRepeat(repeat);
        videoView.setLooping(repeat);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
