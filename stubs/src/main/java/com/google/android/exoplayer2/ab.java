// Stand-in for ExoPlayer's Timeline (obfuscated name): empty, or the one window of the prepared media.
package com.google.android.exoplayer2;

public final class ab {
    private final b_2 window;

    ab(b_2 window) {
        this.window = window;
    }

    /** isEmpty */
    public boolean a() {
        return window == null;
    }

    /** getWindowCount */
    public int b() {
        return window == null ? 0 : 1;
    }

    /** getWindow */
    public b_2 a(int index, b_2 out) {
        if (window == null || index != 0) throw new IndexOutOfBoundsException("window " + index);
        out.d = window.d;
        out.e = window.e;
        return out;
    }

    /** Timeline.Window */
    public static final class b_2 {
        /** isSeekable */
        public boolean d;
        /** isDynamic */
        public boolean e;
    }
}
