// Stand-in for Fresco's CloseableImage: a decoded image, here always a bitmap.
package com.facebook.imagepipeline.image;

import android.graphics.Bitmap;

public class CloseableImage {
    private final Bitmap bitmap;

    public CloseableImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getUnderlyingBitmap() {
        return bitmap;
    }
}
