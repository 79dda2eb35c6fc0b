// Stand-in for Fresco's ImagePipelineConfig (obfuscated name) and its Builder.
package com.facebook.imagepipeline.e;

import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class h {
    final Context context;
    final Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier;

    private h(Builder builder) {
        this.context = builder.context;
        this.bitmapMemoryCacheParamsSupplier = builder.bitmapMemoryCacheParamsSupplier;
    }

    /** newBuilder */
    public static Builder a(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static class Builder {
        private final Context context;
        private Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier;

        private Builder(Context context) {
            this.context = context;
        }

        /** setBitmapMemoryCacheParamsSupplier */
        public Builder a(Supplier<MemoryCacheParams> supplier) {
            this.bitmapMemoryCacheParamsSupplier = supplier;
            return this;
        }

        /** build */
        public h a() {
            return new h(this);
        }
    }
}
