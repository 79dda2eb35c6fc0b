// Stand-in for Fresco's Fresco entry point (obfuscated name): holds the one image pipeline.
package com.facebook.i.a.a;

import android.content.Context;

import com.facebook.imagepipeline.e.g;
import com.facebook.imagepipeline.e.h;

public class b {
    private static volatile g imagePipeline;

    /** initialize; a null config gives the defaults. */
    public static void initialize(Context context, h config) {
        imagePipeline = new g(config != null ? config : h.a(context).a());
    }

    /** getImagePipeline */
    public static g c() {
        if (imagePipeline == null) {
            throw new NullPointerException("Fresco has not been started");
        }
        return imagePipeline;
    }

    /** hasBeenInitialized */
    public static boolean d() {
        return imagePipeline != null;
    }
}
