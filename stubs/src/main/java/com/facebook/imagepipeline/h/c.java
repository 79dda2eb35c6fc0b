// Stand-in for Fresco's CloseableImage (obfuscated name): a decoded image, here always a bitmap.
package com.facebook.imagepipeline.h;

import android.graphics.Bitmap;

public class c {
    private final Bitmap bitmap;

    public c(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getUnderlyingBitmap() {
        return bitmap;
    }
}
