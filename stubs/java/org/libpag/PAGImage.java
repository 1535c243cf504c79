// Stand-in for libpag (org.libpag.PAGImage): an image that replaces an image layer; it keeps its bitmap.
package org.libpag;

import android.graphics.Bitmap;

public class PAGImage {
    private final Bitmap mBitmap;

    private PAGImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static PAGImage FromBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        return new PAGImage(bitmap);
    }
}
