/*
 * Holds a drawable that arrives asynchronously. draw triggers a single Glide request, and the
 * target stores the result in mDrawable and resets the TextView's text, so the layout measures and
 * draws the span again. width and height fall back to the drawable's own size when no size is set,
 * so a span without setDrawableSize takes no room until its image has loaded.
 */
package cl.app.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A span that shows a network image (through Glide, with the given RequestOptions, e.g. a circle
 * crop) in place of its text. The image is requested when the span is first drawn; when it
 * arrives the TextView is redrawn. Until then the span keeps its size, blank.
 */
public class GlideCircleSpan extends ReplacementSpan {

    public enum Align {
        BASELINE, CENTER, BOTTOM
    }

    private final TextView mTextView;
    private final Object mUrl;
    private RequestOptions mRequestOptions;
    private Align mAlign = Align.CENTER;
    private int mWidth;
    private int mHeight;
    private Drawable mDrawable;
    /**
     * Set before the request is made, so a span asks Glide at most once, even if loading fails or
     * is cleared.
     */
    private boolean mRequested;

    public GlideCircleSpan(TextView textView, Object url) {
        mTextView = textView;
        mUrl = url;
    }

    public GlideCircleSpan setRequestOption(RequestOptions options) {
        mRequestOptions = options;
        return this;
    }

    public GlideCircleSpan setAlign(Align align) {
        mAlign = align;
        return this;
    }

    public GlideCircleSpan setDrawableSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    /**
     * Example: setDrawableSize(0, 48) takes the width from the loaded image and fixes the height
     * at 48.
     */
    private int width() {
        return mWidth > 0 ? mWidth : (mDrawable != null ? mDrawable.getIntrinsicWidth() : 0);
    }

    private int height() {
        return mHeight > 0 ? mHeight : (mDrawable != null ? mDrawable.getIntrinsicHeight() : 0);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
            // The line grows evenly above and below whatever the Align is: a 60 px image on 40 px
            // text adds 10 to each side.
            int extra = height() - (pfm.descent - pfm.ascent);
            if (extra > 0) {
                fm.ascent -= extra / 2;
                fm.descent += extra - extra / 2;
                fm.top = Math.min(fm.top, fm.ascent);
                fm.bottom = Math.max(fm.bottom, fm.descent);
            }
        }
        return width();
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The load starts only from draw, so a span that is never drawn never fetches its image.
        request();
        // Nothing is drawn until the image arrives, nor after the load is cleared with no
        // placeholder.
        if (mDrawable == null) {
            return;
        }
        int w = width();
        int h = height();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int drawTop;
        if (mAlign == Align.BASELINE) {
            drawTop = y - h;
        } else if (mAlign == Align.BOTTOM) {
            drawTop = bottom - h;
        } else {
            drawTop = y + (fm.ascent + fm.descent) / 2 - h / 2;
        }
        mDrawable.setBounds((int) x, drawTop, (int) x + w, drawTop + h);
        mDrawable.draw(canvas);
    }

    private void request() {
        if (mRequested || mTextView == null) {
            return;
        }
        mRequested = true;
        try {
            RequestOptions options = mRequestOptions != null ? mRequestOptions : new RequestOptions();
            // The load size is overridden only when both sizes are positive; otherwise the options
            // are used as given.
            if (mWidth > 0 && mHeight > 0) {
                options = options.override(mWidth, mHeight);
            }
            Glide.with(mTextView).load(mUrl).apply(options).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    mDrawable = resource;
                    // Setting the same text makes the TextView lay out and draw again, so getSize
                    // sees the loaded drawable's size.
                    mTextView.setText(mTextView.getText());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // The placeholder may be null, which makes draw skip the span.
                    mDrawable = placeholder;
                }
            });
        } catch (IllegalArgumentException e) {
            // The view's activity is gone; nothing to load into.
        }
    }
}
