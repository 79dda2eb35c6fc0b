package app.fenronex.jsmodule;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Bitmap memory-cache limits for the image pipeline: a quarter of the app's memory class, so
 * decoded images don't run the app out of memory.
 */
public class ImagePipelineHelper implements Supplier<MemoryCacheParams> {

    private final ActivityManager activityManager;

    public ImagePipelineHelper(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public MemoryCacheParams get() {
        int maxCacheSize = activityManager.getMemoryClass() * 1024 * 1024 / 4;
        return new MemoryCacheParams(maxCacheSize, 256, maxCacheSize, Integer.MAX_VALUE, maxCacheSize / 8);
    }
}
