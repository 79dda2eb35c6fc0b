// Stand-in for Fresco's ImagePipelineConfig and its Builder.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class ImagePipelineConfig {
    final Context context;
    /**
     * Only this supplier is carried over, and the other ImagePipelineConfig options have no
     * counterpart in this stub.
     */
    final Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier;

    private ImagePipelineConfig(Builder builder) {
        this.context = builder.context;
        this.bitmapMemoryCacheParamsSupplier = builder.bitmapMemoryCacheParamsSupplier;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static class Builder {
        private final Context context;
        private Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setBitmapMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> supplier) {
            this.bitmapMemoryCacheParamsSupplier = supplier;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
