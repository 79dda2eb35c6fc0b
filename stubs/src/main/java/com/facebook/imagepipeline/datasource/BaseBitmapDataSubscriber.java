// Stand-in for Fresco's BaseBitmapDataSubscriber: a subscriber that gets the decoded bitmap.
package com.facebook.imagepipeline.datasource;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * Neither callback closes the data source in this stub, while Fresco's base subscriber closes a
 * finished one after the callback returns.
 */
public abstract class BaseBitmapDataSubscriber implements DataSubscriber<CloseableReference<CloseableImage>> {

    @Override
    public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
        CloseableReference<CloseableImage> reference = dataSource.getResult();
        try {
            onNewResultImpl(reference != null && reference.get() != null ? reference.get().getUnderlyingBitmap() : null);
        } finally {
            if (reference != null) {
                reference.close();
            }
        }
    }

    @Override
    public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
        onFailureImpl(dataSource);
    }

    protected abstract void onNewResultImpl(Bitmap bitmap);

    protected abstract void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource);
}
