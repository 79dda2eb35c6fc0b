// Stand-in for ExoPlayer's DefaultLoadControl (obfuscated name); the plain player loads nothing.
package com.google.android.exoplayer2;

public class c_2 {
}
