// Stand-in for Fresco's ImagePipeline (obfuscated name): fetches (http(s), file, content) and decodes images, with a bitmap memory cache.
package com.facebook.imagepipeline.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.d.c;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class g {
    private final Context context;
    private final MemoryCacheParams cacheParams;
    private final LinkedHashMap<Uri, Bitmap> memoryCache = new LinkedHashMap<>(16, 0.75f, true);
    private long cacheBytes;

    public g(h config) {
        this.context = config.context;
        this.cacheParams = config.bitmapMemoryCacheParamsSupplier != null
                ? config.bitmapMemoryCacheParamsSupplier.get()
                : new MemoryCacheParams((int) Math.min(Runtime.getRuntime().maxMemory() / 4, Integer.MAX_VALUE), 256,
                        Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /** fetchDecodedImage: the image is fetched and decoded now; the data source hands it over at subscribe time. */
    public c<CloseableReference<com.facebook.imagepipeline.h.c>> a(ImageRequest imageRequest, Object callerContext) {
        Uri uri = imageRequest.getSourceUri();
        try {
            Bitmap bitmap;
            synchronized (this) {
                bitmap = memoryCache.get(uri);
            }
            if (bitmap == null) {
                bitmap = decode(uri);
                cache(uri, bitmap);
            }
            return new c<>(CloseableReference.of(new com.facebook.imagepipeline.h.c(bitmap)), null);
        } catch (IOException | RuntimeException e) {
            return new c<>(null, e);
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
        a(uri);
        memoryCache.put(uri, bitmap);
        cacheBytes += bitmap.getByteCount();
        for (Iterator<Map.Entry<Uri, Bitmap>> it = memoryCache.entrySet().iterator();
             it.hasNext() && (memoryCache.size() > cacheParams.maxCacheEntries || cacheBytes > cacheParams.maxCacheSize); ) {
            cacheBytes -= it.next().getValue().getByteCount();
            it.remove();
        }
    }

    /** evictFromCache */
    public synchronized void a(Uri uri) {
        Bitmap bitmap = memoryCache.remove(uri);
        if (bitmap != null) {
            cacheBytes -= bitmap.getByteCount();
        }
    }

    /** clearMemoryCaches */
    public synchronized void a() {
        memoryCache.clear();
        cacheBytes = 0;
    }

    /** clearCaches: there is no disk cache here, so this clears the memory cache. */
    public void b() {
        a();
    }
}
