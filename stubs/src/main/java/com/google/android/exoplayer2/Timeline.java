// Stand-in for ExoPlayer's Timeline: empty, or the one window of the prepared media.
package com.google.android.exoplayer2;

public final class Timeline {
    private final Window window;

    Timeline(Window window) {
        this.window = window;
    }

    public boolean isEmpty() {
        return window == null;
    }

    public int getWindowCount() {
        return window == null ? 0 : 1;
    }

    public Window getWindow(int windowIndex, Window out) {
        if (window == null || windowIndex != 0) throw new IndexOutOfBoundsException("window " + windowIndex);
        // Copies just two flags; ExoPlayer's Window also holds duration and period indices.
        out.isSeekable = window.isSeekable;
        out.isDynamic = window.isDynamic;
        return out;
    }

    public static final class Window {
        public boolean isSeekable;
        public boolean isDynamic;
    }
}
