package com.nortatra.exoplayer;

/**
 * How the video is scaled in its view. JS passes the ordinal: LEFT_TOP keeps the video's own size
 * at the top left, FIT_XY stretches it over the view, FIT_CENTER fits it inside, CENTER_CROP fills
 * the view and crops.
 */
public enum VideoGravityMode {
    LEFT_TOP,
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP
}
