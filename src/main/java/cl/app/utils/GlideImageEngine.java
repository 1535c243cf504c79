/*
 * Adapts Glide to the photo picker's ImageEngine contract, so the picker shows photos, GIFs and
 * decoded bitmaps through Glide. One lazily created instance is shared, and each method starts a
 * new Glide request from the given Context.
 */
package cl.app.utils;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class GlideImageEngine implements ImageEngine {
    private volatile static GlideImageEngine instance;

    private GlideImageEngine() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two racing threads from each creating one.
     */
    public static GlideImageEngine getInstance() {
        if (null == instance) {
            synchronized (GlideImageEngine.class) {
                if (null == instance) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context)
                .load(uri)
                .transition(withCrossFade())
                .into(imageView);
    }

    /**
     * asBitmap decodes a single still frame, so the GIF is shown without animation.
     */
    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri gifUri, @NonNull ImageView imageView) {
        Glide.with(context)
                .asBitmap()
                .load(gifUri)
                .into(imageView);
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri gifUri, @NonNull ImageView imageView) {
        Glide.with(context)
                .asGif()
                .load(gifUri)
                .transition(withCrossFade())
                .into(imageView);
    }

    /**
     * submit(...).get() blocks the calling thread until the image is decoded within maxWidth by
     * maxHeight, and load failures come out as the thrown exception.
     */
    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri uri, int maxWidth, int maxHeight) throws Exception {
        return Glide.with(context)
                .asBitmap()
                .load(uri)
                .submit(maxWidth, maxHeight)
                .get();
    }
}
