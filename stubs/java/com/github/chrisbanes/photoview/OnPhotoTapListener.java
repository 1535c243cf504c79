// Replacement for PhotoView (com.github.chrisbanes.photoview), written from its callers: a tap on the photo, with its place as a fraction of the image's width and height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
