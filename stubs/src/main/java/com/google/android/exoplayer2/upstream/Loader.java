// Stand-in for ExoPlayer's Loader: only its Loadable interface.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public final class Loader {
    public interface Loadable {
        void cancelLoad();

        boolean isLoadCanceled();

        void load() throws IOException;
    }
}
