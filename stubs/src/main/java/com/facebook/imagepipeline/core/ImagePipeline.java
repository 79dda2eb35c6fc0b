// Stand-in for Fresco's ImagePipeline: fetches (http(s), file, content) and decodes images, with a bitmap memory cache.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImagePipeline {
    private final Context context;
    private final MemoryCacheParams cacheParams;
    private final LinkedHashMap<Uri, Bitmap> memoryCache = new LinkedHashMap<>(16, 0.75f, true);
    private long cacheBytes;

    public ImagePipeline(ImagePipelineConfig config) {
        this.context = config.context;
        // The supplier is read once, here, where Fresco rereads it over time, and the
        // eviction-queue limits are never used by this stub.
        this.cacheParams = config.bitmapMemoryCacheParamsSupplier != null
                ? config.bitmapMemoryCacheParamsSupplier.get()
                : new MemoryCacheParams((int) Math.min(Runtime.getRuntime().maxMemory() / 4, Integer.MAX_VALUE), 256,
                        Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /** The image is fetched and decoded now; the data source hands it over at subscribe time. */
    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(ImageRequest imageRequest, Object callerContext) {
        Uri uri = imageRequest.getSourceUri();
        try {
            Bitmap bitmap;
            synchronized (this) {
                bitmap = memoryCache.get(uri);
            }
            if (bitmap == null) {
                // The fetch and decode run on the calling thread, so a call from the main thread
                // does network and file I/O there, where Fresco uses its own background executors.
                bitmap = decode(uri);
                cache(uri, bitmap);
            }
            return new DataSource<>(CloseableReference.of(new CloseableImage(bitmap)), null);
        } catch (IOException | RuntimeException e) {
            return new DataSource<>(null, e);
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        InputStream in;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            in = connection.getInputStream();
        } else if (scheme == null || "file".equals(scheme)) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = context.getContentResolver().openInputStream(uri);
        }
        try (InputStream stream = in) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) {
                throw new IOException("Could not decode the image at " + uri);
            }
            return bitmap;
        }
    }

    private synchronized void cache(Uri uri, Bitmap bitmap) {
        if (bitmap.getByteCount() > cacheParams.maxCacheEntrySize) {
            return;
        }
        evictFromCache(uri);
        memoryCache.put(uri, bitmap);
        cacheBytes += bitmap.getByteCount();
        for (Iterator<Map.Entry<Uri, Bitmap>> it = memoryCache.entrySet().iterator();
             it.hasNext() && (memoryCache.size() > cacheParams.maxCacheEntries || cacheBytes > cacheParams.maxCacheSize); ) {
            cacheBytes -= it.next().getValue().getByteCount();
            it.remove();
        }
    }

    public synchronized void evictFromCache(Uri uri) {
        Bitmap bitmap = memoryCache.remove(uri);
        if (bitmap != null) {
            cacheBytes -= bitmap.getByteCount();
        }
    }

    public synchronized void clearMemoryCaches() {
        memoryCache.clear();
        cacheBytes = 0;
    }

    /** There is no disk cache here, so this clears the memory cache. */
    public void clearCaches() {
        clearMemoryCaches();
    }
}
