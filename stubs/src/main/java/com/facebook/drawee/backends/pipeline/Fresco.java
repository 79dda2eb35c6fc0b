// Stand-in for Fresco's Fresco entry point: holds the one image pipeline.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {
    private static volatile ImagePipeline imagePipeline;

    /** initialize; a null config gives the defaults. */
    public static void initialize(Context context, ImagePipelineConfig config) {
        imagePipeline = new ImagePipeline(config != null ? config : ImagePipelineConfig.newBuilder(context).build());
    }

    public static ImagePipeline getImagePipeline() {
        if (imagePipeline == null) {
            throw new NullPointerException("Fresco has not been started");
        }
        return imagePipeline;
    }

    public static boolean hasBeenInitialized() {
        return imagePipeline != null;
    }
}
