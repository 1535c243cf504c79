/*
 * A Drawable that paints one bitmap in one of two ways: stretched to its bounds, or as a circle
 * filled through a BitmapShader. The bitmap comes either from a local resource, decoded at once,
 * or from a URI loaded through Glide. Builder collects the requested size, the source and the
 * shape. The constructor picks the network path when the URI is non-empty and the local path
 * otherwise. When a network load is ready, it sets the bitmap and shader, invalidates the
 * drawable, posts a redraw to a TextView host and records the URI's size with MedalConfigManager.
 * draw paints nothing until a bitmap exists, and refresh either redraws a live bitmap or repeats
 * the network load.
 */
package cn.torvalor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cl.base.ActivityTrackingApp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.SoftReference;

public class RoundedNetworkDrawable extends Drawable {

    /**
     * Holds the state shared by every draw: the shader in circular mode, bitmap filtering
     * otherwise, and any alpha and colour filter set from outside.
     */
    private final Paint mPaint = new Paint();
    /**
     * Starts as the requested size and is returned as the intrinsic size. On the network path a
     * 0x0 request takes the loaded bitmap's size, and any failed load sets both values to 1.
     */
    private int mBitmapWidth;
    private int mBitmapHeight;

    private BitmapShader mBitmapShader;
    /**
     * Set only by updateCircularCornerRadius, which runs during setup from the width and height at
     * that moment.
     */
    private float mCornerRadius;

    private final boolean mIsCircular;
    private Bitmap mBitmap;

    private RoundedNetworkDrawable(Builder builder) {
        mIsCircular = builder.mIsCircular;
        mBitmapWidth = builder.mBitmapWidth;
        mBitmapHeight = builder.mBitmapHeight;

        // An empty or null URI sends the build down the local resource path.
        if (!TextUtils.isEmpty(builder.uri)) {
            updateNetworkAction(builder);
        } else {
            updateLocalAction(builder);
        }


    }

    private void updateLocalAction(Builder builder) {
        // Decoded synchronously on the calling thread with the application's resources.
        mBitmap = BitmapFactory.decodeResource(ActivityTrackingApp.getInstance().getResources(), builder.mBitmapRes);

        if (mIsCircular) {
            mPaint.setAntiAlias(true);
            // With no local matrix the shader maps the bitmap's pixels 1:1 from the canvas origin.
            // The circle drawn in draw therefore shows the bitmap's top-left region.
            mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
            mPaint.setShader(mBitmapShader);
            updateCircularCornerRadius();

        } else {
            mPaint.setFilterBitmap(true);
        }

    }

    /**
     * Set only on the network path, so refresh does nothing for a drawable built from a local
     * resource.
     */
    private Builder currentBuilder;

    /**
     * The paint and radius are prepared before the load starts. The shader can only be created
     * once a bitmap arrives, in updateDrawable.
     */
    private void updateNetworkAction(final Builder builder) {
        currentBuilder = builder;
        if (mIsCircular) {
            mPaint.setAntiAlias(true);
            updateCircularCornerRadius();
        } else {
            mPaint.setFilterBitmap(true);
        }
        // Without a requested size, take the size from the loaded bitmap
        if (mBitmapWidth == 0 && mBitmapHeight == 0) {
            // This branch caches with AUTOMATIC. The sized branch below caches the decoded,
            // resized resource.
            Glide.with(ActivityTrackingApp.getInstance())
                    .asBitmap()
                    .load(builder.uri)
                    .apply(new RequestOptions().
                            diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate())
                    .into(new CustomTarget<Bitmap>(mBitmapWidth, mBitmapHeight) {
                        @Override
                        public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            try {
                                // The loaded bitmap's size becomes the intrinsic size that
                                // getIntrinsicWidth and getIntrinsicHeight report.
                                mBitmapWidth = resource.getWidth();
                                mBitmapHeight = resource.getHeight();
                                mBitmap = resource;
                                // updateDrawable runs before the size is saved, so the drawable
                                // updates even if saveMedalConfig throws. The empty catch swallows
                                // that exception.
                                updateDrawable(mBitmap);
                                MedalConfigManager.getInstance().saveMedalConfig(builder.uri, resource.getWidth(), resource.getHeight());
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // After a failure the intrinsic size becomes 1x1. mBitmap stays as it
                            // was, so draw paints nothing if no bitmap arrived before.
                            mBitmapWidth = 1;
                            mBitmapHeight = 1;

                        }
                    });
        } else {
            // Glide is asked for the requested size, and the intrinsic size stays at that request
            // whatever the source size is.
            Glide.with(ActivityTrackingApp.getInstance())
                    .asBitmap()
                    .load(builder.uri)
                    .apply(new RequestOptions().
                            diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate())
                    .into(new CustomTarget<Bitmap>(mBitmapWidth, mBitmapHeight) {
                        @Override
                        public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            try {
                                mBitmap = resource;
                                updateDrawable(mBitmap);
                                MedalConfigManager.getInstance().saveMedalConfig(builder.uri, resource.getWidth(), resource.getHeight());
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            mBitmapWidth = 1;
                            mBitmapHeight = 1;
                        }
                    });
        }

    }

    /**
     * In circular mode the shader is rebuilt for the new bitmap. Every mode then requests a
     * redraw.
     */
    private void updateDrawable(Bitmap bitmap) {
        if (mIsCircular) {
            mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
            mPaint.setShader(mBitmapShader);
        }
        invalidateSelf();
        Drawable.Callback callback = getCallback();
        // A TextView host also gets postInvalidate, a redraw request that may be posted from any
        // thread.
        if (callback != null && callback instanceof TextView) {
            ((TextView) getCallback()).postInvalidate();
        }
    }

    /**
     * Does nothing before any network setup. A bitmap that is still live is only redrawn, while a
     * missing or recycled one triggers a full reload with the saved builder. Exceptions are
     * swallowed.
     */
    public void refresh() {
        if (currentBuilder == null) {
            return;
        }
        try {
            // Reuse a still valid bitmap, otherwise load it again
            if (mBitmap != null && !mBitmap.isRecycled()) {
                updateDrawable(mBitmap);
            } else {
                updateNetworkAction(currentBuilder);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        if (!mIsCircular) {
            // A null source rect draws the whole bitmap scaled into the bounds, so a mismatched
            // aspect ratio stretches the image.
            canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
        } else {
            // Both centre coordinates come from the width, using integer division. For width 121
            // the centre is (60, 60), and with a 121x121 size the radius is 60.
            canvas.drawCircle(mBitmapWidth / 2, mBitmapWidth / 2, mCornerRadius, mPaint);

        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, because the circle mode leaves the corners unpainted and
        // alpha can be changed.
        return PixelFormat.TRANSLUCENT;
    }



    private void updateCircularCornerRadius() {
        // Integer division happens before the float conversion. For 120x81 the smaller side 81
        // gives 81 / 2 = 40, so the radius is 40.0.
        mCornerRadius = Math.min(mBitmapHeight, mBitmapWidth) / 2;
    }





    /**
     * The URI and the resource are exclusive. Setting one when the other is already set throws
     * IllegalArgumentException, so only the first source set sticks.
     */
    public static class Builder {
        private final SoftReference<Context> context;

        private String uri;
        private final int mBitmapWidth;
        private final int mBitmapHeight;
        private int mBitmapRes;
        private boolean mIsCircular;



        /**
         * The requested size also decides the network cache branch, since 0x0 means "use the
         * loaded bitmap's size".
         */
        public Builder(Context context, int requestWidth, int requestHeight) {
            this.context = new SoftReference<>(context);
            this.mBitmapWidth = requestWidth;
            this.mBitmapHeight = requestHeight;
        }

        public Builder setCircular(boolean isCircular) {
            this.mIsCircular = isCircular;
            return this;
        }

        public Builder setUri(String uri) {
            // Only a positive resource id blocks setUri, so a previous setBitmapRes(0) does not
            // count.
            if (mBitmapRes > 0){
                throw new IllegalArgumentException(
                        "local Resource and network resource do not exits the same ");

            }
            this.uri = uri;
            return this;
        }

        public Builder setBitmapRes(int mBitmapRes) {
            // Only a non-empty URI blocks the resource, so setUri("") followed by setBitmapRes is
            // allowed.
            if (!TextUtils.isEmpty(uri)){
                throw new IllegalArgumentException(
                        "local Resource and network resource do not exits the same ");
            }
            this.mBitmapRes = mBitmapRes;
            return this;
        }


        public RoundedNetworkDrawable build() {
            return new RoundedNetworkDrawable(this);
        }
    }

    /**
     * The value can change after a network load, from 0 to the bitmap's width or to 1 on failure,
     * so hosts that cached the size must measure again.
     */
    @Override
    public int getIntrinsicWidth() {
        return mBitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmapHeight;
    }
}
