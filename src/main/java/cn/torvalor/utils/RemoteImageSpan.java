/*
 * Inline image span whose drawable is loaded with Glide and drawn in place of its run of text.
 * getSize and draw both call requestImage, which starts the load only once. When the image
 * arrives, the span stores it, sets its bounds, hooks frameCallback for animation and resets the
 * TextView's text so layout runs again with the real size. The TextView is held weakly, so each
 * callback does nothing once the view is gone.
 */
package cn.torvalor.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

/**
 * Text span showing a network image (animated webp plays in a loop) at a fixed size inside the
 * text of a TextView. The image is requested on the first layout of the span; until it arrives
 * the span keeps its space empty.
 */
public class RemoteImageSpan extends ReplacementSpan {

    /**
     * Vertical placement used by draw: BOTTOM sits on the line bottom, BASELINE on the text
     * baseline, CENTER on the middle of the text.
     */
    public enum Align {
        BOTTOM, BASELINE, CENTER
    }

    private final WeakReference<TextView> textViewRef;
    private final String url;
    private Align align = Align.BOTTOM;
    private int drawableWidth;
    private int drawableHeight;
    private Drawable drawable;
    /**
     * Set before the first load attempt and never cleared, so a skipped, failed or cleared load is
     * not started again by this span.
     */
    private boolean requested;

    /**
     * Redraws the text view on every frame of an animated image; span drawables are not the
     * view's own, so the view would not redraw for them by itself.
     */
    private final Drawable.Callback frameCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            TextView tv = textViewRef.get();
            if (tv != null) tv.invalidate();
        }

        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            TextView tv = textViewRef.get();
            // The drawable gives an absolute uptime, but postDelayed needs a delay; a frame due at
            // 10050 ms asked for at 10000 ms is posted 50 ms later.
            if (tv != null) tv.postDelayed(what, when - android.os.SystemClock.uptimeMillis());
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            TextView tv = textViewRef.get();
            if (tv != null) tv.removeCallbacks(what);
        }
    };

    public RemoteImageSpan(TextView textView, String url) {
        this.textViewRef = new WeakReference<>(textView);
        this.url = url;
    }

    /**
     * Null falls back to BOTTOM, so the switch in draw always has a value.
     */
    public RemoteImageSpan setAlign(Align align) {
        this.align = align == null ? Align.BOTTOM : align;
        return this;
    }

    /**
     * Sizes in pixels; zero or negative means the image's own size, and then the span takes no
     * room until the image loads.
     */
    public RemoteImageSpan setDrawableSize(int width, int height) {
        this.drawableWidth = width;
        this.drawableHeight = height;
        return this;
    }

    private void requestImage() {
        if (requested) return;
        requested = true;
        TextView tv = textViewRef.get();
        if (tv == null || url == null || url.isEmpty()) return;
        // Unset sizes ask Glide for the original size instead of a target of size zero.
        int w = drawableWidth > 0 ? drawableWidth : CustomTarget.SIZE_ORIGINAL;
        int h = drawableHeight > 0 ? drawableHeight : CustomTarget.SIZE_ORIGINAL;
        Glide.with(tv).load(url).into(new CustomTarget<Drawable>(w, h) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                drawable = resource;
                // draw relies on these bounds; without a set size the intrinsic size is used.
                int dw = drawableWidth > 0 ? drawableWidth : resource.getIntrinsicWidth();
                int dh = drawableHeight > 0 ? drawableHeight : resource.getIntrinsicHeight();
                resource.setBounds(0, 0, dw, dh);
                // Lets animated frames invalidate and schedule through the TextView.
                resource.setCallback(frameCallback);
                if (resource instanceof WebpDrawable) {
                    ((WebpDrawable) resource).setLoopCount(WebpDrawable.LOOP_FOREVER);
                }
                if (resource instanceof Animatable) {
                    ((Animatable) resource).start();
                }
                TextView view = textViewRef.get();
                if (view != null) {
                    // the size may differ from the placeholder space, so lay the text out again
                    view.setText(view.getText());
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // When Glide clears the target, animation stops and the reference is dropped; draw
                // then draws nothing, and requested keeps a new load from starting.
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).stop();
                }
                drawable = null;
            }
        });
    }

    /**
     * Width given to layout: the set width, else the loaded bounds, else 0.
     */
    private int width() {
        if (drawableWidth > 0) return drawableWidth;
        return drawable != null ? drawable.getBounds().width() : 0;
    }

    private int height() {
        if (drawableHeight > 0) return drawableHeight;
        return drawable != null ? drawable.getBounds().height() : 0;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        requestImage();
        int h = height();
        if (fm != null && h > 0) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            // Example: font height 40 and image 60 give extra 10, so ascent rises by 10 and
            // descent falls by 10; a difference of 21 gives 10 above and 11 below, keeping the sum
            // exact.
            if (h > fontHeight) {
                // make room for an image taller than the text, centred on the text
                int extra = (h - fontHeight) / 2;
                fm.ascent = pfm.ascent - extra;
                fm.descent = pfm.descent + (h - fontHeight - extra);
            } else {
                // An image no taller than the text keeps the font's own metrics.
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
            }
            // top and bottom follow ascent and descent so the line height takes the enlarged box.
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return width();
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        requestImage();
        Drawable d = drawable;
        // Until the image loads, the space reserved by getSize stays blank.
        if (d == null) return;
        int h = height();
        int transY;
        switch (align) {
            case CENTER: {
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // Text middle is the baseline plus half of descent plus ascent (ascent negative);
                // with y 100, ascent -30, descent 10 and image 20, transY is 100 - 10 - 10 = 80.
                transY = y + (fm.descent + fm.ascent) / 2 - h / 2;
                break;
            }
            case BASELINE:
                transY = y - h;
                break;
            case BOTTOM:
            default:
                transY = bottom - h;
                break;
        }
        // Save and restore keep the translation from shifting later drawing on the canvas.
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
