// Stand-in for ExoPlayer's HttpDataSource and its Factory b_2 (obfuscated name).
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends e {
    interface b_2 extends e.a_2 {
    }
}
