// Stand-in for Fresco's BaseBitmapDataSubscriber (obfuscated name): a subscriber that gets the decoded bitmap.
package com.facebook.imagepipeline.f;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.d.DataSubscriber;
import com.facebook.d.c;

public abstract class b implements DataSubscriber<CloseableReference<com.facebook.imagepipeline.h.c>> {

    @Override
    public void onNewResult(c<CloseableReference<com.facebook.imagepipeline.h.c>> dataSource) {
        CloseableReference<com.facebook.imagepipeline.h.c> reference = dataSource.getResult();
        try {
            a(reference != null && reference.get() != null ? reference.get().getUnderlyingBitmap() : null);
        } finally {
            if (reference != null) {
                reference.close();
            }
        }
    }

    @Override
    public void onFailure(c<CloseableReference<com.facebook.imagepipeline.h.c>> dataSource) {
        a(dataSource);
    }

    /** onNewResultImpl */
    protected abstract void a(Bitmap bitmap);

    /** onFailureImpl */
    protected abstract void a(c<CloseableReference<com.facebook.imagepipeline.h.c>> dataSource);
}
