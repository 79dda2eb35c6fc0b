// Stand-in for ExoPlayer's ExoPlayerFactory (obfuscated name).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.b.e;

public final class g {
    /** newSimpleInstance */
    public static aa a(Context context, e trackSelector, c_2 loadControl) {
        return new aa(context);
    }
}
