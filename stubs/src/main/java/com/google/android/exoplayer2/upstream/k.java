// Stand-in for ExoPlayer's DefaultDataSourceFactory (obfuscated name); the plain player reads no data through it.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class k implements e.a_2 {
    public k(Context context, TransferListener<? super e> listener, e.a_2 baseFactory) {
    }
}
