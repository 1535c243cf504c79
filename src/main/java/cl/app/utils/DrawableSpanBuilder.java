/*
 * Replaces a span of text with a drawable sized by measure. getSize reports that size to the
 * layout and widens the line's font metrics when the drawable is taller than the text. draw places
 * the drawable by Align and can draw the text centered on it. Both getSize and draw rerun measure
 * before reading mRect, which holds only the last measured size, so each call uses the paint it
 * was given.
 */
package cl.app.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * A span that draws a drawable in place of its text, or behind it as a badge
 * (setTextVisibility). Sizes: -1 follows the text (width: text width plus the horizontal padding;
 * height: the text height), 0 keeps the drawable's own size, anything else is px. The drawable is
 * placed against the line by its Align.
 */
public class DrawableSpanBuilder extends ReplacementSpan {

    public enum Align {
        BASELINE, CENTER, BOTTOM, TOP
    }

    private final Drawable mDrawable;
    private int mWidth;
    private int mHeight;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mTextSize;
    private boolean mTextVisible;
    private Align mAlign = Align.CENTER;
    /**
     * Scratch size written by measure and read right after by getSize or draw; only its width and
     * height are used, and its origin stays at 0,0.
     */
    private final Rect mRect = new Rect();

    public DrawableSpanBuilder(Drawable drawable) {
        mDrawable = drawable;
    }

    public DrawableSpanBuilder setDrawableSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public DrawableSpanBuilder setPaddingHorizontal(int left, int right) {
        mPaddingLeft = left;
        mPaddingRight = right;
        return this;
    }

    public DrawableSpanBuilder setPaddingHorizontal(int padding) {
        return setPaddingHorizontal(padding, padding);
    }

    /**
     * Size in px of the text drawn over the drawable; 0 keeps the line's text size.
     */
    public DrawableSpanBuilder setTextSize(int size) {
        mTextSize = size;
        return this;
    }

    public DrawableSpanBuilder setTextVisibility(boolean visible) {
        mTextVisible = visible;
        return this;
    }

    /**
     * Draws the span's text over the drawable.
     */
    public DrawableSpanBuilder setTextVisibility() {
        return setTextVisibility(true);
    }

    public DrawableSpanBuilder setAlign(Align align) {
        mAlign = align;
        return this;
    }

    /**
     * Returns the caller's paint itself when no text size is set, otherwise a copy, so the line's
     * paint is never changed.
     */
    private Paint textPaint(Paint paint) {
        if (mTextSize <= 0) {
            return paint;
        }
        Paint p = new Paint(paint);
        p.setTextSize(mTextSize);
        return p;
    }

    private void measure(Paint paint, CharSequence text, int start, int end) {
        Paint p = textPaint(paint);
        int width;
        if (mWidth == -1) {
            // Example: text measuring 30.2 px with a padding of 8 on each side gives ceil 31 + 16
            // = 47.
            width = (int) Math.ceil(p.measureText(text, start, end)) + mPaddingLeft + mPaddingRight;
        } else if (mWidth == 0) {
            // An intrinsic size of -1 (the drawable has no size of its own) is clamped to 0.
            width = mDrawable == null ? 0 : Math.max(mDrawable.getIntrinsicWidth(), 0);
        } else {
            width = mWidth;
        }
        int height;
        if (mHeight == -1) {
            Paint.FontMetricsInt fm = p.getFontMetricsInt();
            height = fm.descent - fm.ascent;
        } else if (mHeight == 0) {
            height = mDrawable == null ? 0 : Math.max(mDrawable.getIntrinsicHeight(), 0);
        } else {
            height = mHeight;
        }
        mRect.set(0, 0, width, height);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        measure(paint, text, start, end);
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
            // The text height here comes from the line's paint, not the paint with the setTextSize
            // size.
            int textHeight = pfm.descent - pfm.ascent;
            int extra = mRect.height() - textHeight;
            // Example: a text height of 40 and a drawable of 60 give extra 20. CENTER moves ascent
            // up 10 and descent down 10, TOP puts all 20 below the baseline, and BASELINE and
            // BOTTOM put all of it above.
            if (extra > 0) {
                if (mAlign == Align.CENTER) {
                    fm.ascent -= extra / 2;
                    fm.descent += extra - extra / 2;
                } else if (mAlign == Align.TOP) {
                    fm.descent += extra;
                } else {
                    fm.ascent -= extra;
                }
                // Keeps the line's outer bounds around the grown ascent and descent.
                fm.top = Math.min(fm.top, fm.ascent);
                fm.bottom = Math.max(fm.bottom, fm.descent);
            }
        }
        return mRect.width();
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        measure(paint, text, start, end);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int height = mRect.height();
        int drawTop;
        switch (mAlign) {
            case TOP:
                drawTop = y + fm.ascent;
                break;
            case BOTTOM:
                drawTop = bottom - height;
                break;
            case BASELINE:
                drawTop = y - height;
                break;
            case CENTER:
            default:
                // Centers the drawable on the text's middle: y 100, ascent -30 and descent 10 put
                // the middle at 90, so a 40 px drawable starts at 70.
                drawTop = y + (fm.ascent + fm.descent) / 2 - height / 2;
                break;
        }
        if (mDrawable != null) {
            mDrawable.setBounds((int) x, drawTop, (int) x + mRect.width(), drawTop + height);
            mDrawable.draw(canvas);
        }
        if (mTextVisible) {
            Paint p = textPaint(paint);
            Paint.FontMetricsInt tfm = p.getFontMetricsInt();
            float textWidth = p.measureText(text, start, end);
            // With a width that follows the text, the text starts after the left padding;
            // otherwise it is centered in the drawable's width.
            float textX = mWidth == -1 ? x + mPaddingLeft : x + (mRect.width() - textWidth) / 2f;
            // Puts the middle of the text's ascent-to-descent box on the drawable's middle; with
            // the example above, 70 + 20 + 10 gives a baseline of 100.
            float baseline = drawTop + height / 2f - (tfm.ascent + tfm.descent) / 2f;
            canvas.drawText(text, start, end, textX, baseline, p);
        }
    }
}
