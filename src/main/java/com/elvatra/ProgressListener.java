package com.elvatra;

/** Told each time a request has written more of its file. */
public interface ProgressListener {
    void onProgress();
}
