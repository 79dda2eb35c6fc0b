// Stand-in for ExoPlayer's Clock; DEFAULT is the system's elapsed-realtime clock.
package com.google.android.exoplayer2.util;

import android.os.SystemClock;

public interface Clock {
    Clock DEFAULT = SystemClock::elapsedRealtime;

    long elapsedRealtime();
}
