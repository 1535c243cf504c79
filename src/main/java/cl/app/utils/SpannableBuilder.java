package cl.app.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Builds styled text piece by piece: each append starts a piece, and the setters that follow style
 * the last piece appended (colour, size, bold, click, any span). create() gives the text.
 */
public class SpannableBuilder {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private int mStart;
    private Layout.Alignment mAlignment;

    /**
     * Aligns the whole text (applied in create()).
     */
    public SpannableBuilder setHorizontalAlign(Layout.Alignment alignment) {
        mAlignment = alignment;
        return this;
    }

    public SpannableBuilder append(CharSequence text) {
        mStart = mBuilder.length();
        if (text != null) {
            mBuilder.append(text);
        }
        return this;
    }

    /**
     * Appends a drawable as one character; align is a DynamicDrawableSpan ALIGN_ value.
     */
    public SpannableBuilder appendImage(Drawable drawable, int align) {
        mStart = mBuilder.length();
        if (drawable == null) {
            return this;
        }
        if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        mBuilder.append(" ");
        mBuilder.setSpan(new ImageSpan(drawable, align), mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableBuilder appendImage(Drawable drawable) {
        return appendImage(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
    }

    /**
     * Appends an empty gap {@code width} px wide.
     */
    public SpannableBuilder appendSpace(int width) {
        mStart = mBuilder.length();
        mBuilder.append(" ");
        mBuilder.setSpan(new SpaceSpan(width), mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableBuilder setForegroundColor(int color) {
        return setSpans(new ForegroundColorSpan(color));
    }

    /**
     * Text size of the last piece, in px.
     */
    public SpannableBuilder setFontSize(int size) {
        return setSpans(new AbsoluteSizeSpan(size));
    }

    /**
     * Text size of the last piece, in dp when {@code isDp}, else in px.
     */
    public SpannableBuilder setFontSize(int size, boolean isDp) {
        return setSpans(new AbsoluteSizeSpan(size, isDp));
    }

    public SpannableBuilder setBold() {
        return setSpans(new StyleSpan(Typeface.BOLD));
    }

    /**
     * Makes the last piece clickable, drawn in {@code color}, underlined or not. The TextView needs
     * a movement method such as ClickableMovementMethod for the click to arrive.
     */
    public SpannableBuilder setClickSpan(final int color, final boolean underline, final View.OnClickListener listener) {
        return setSpans(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        });
    }

    /**
     * Makes the last piece clickable with the caller's own span (which also decides its look).
     */
    public SpannableBuilder setClickSpan(ClickableSpan clickableSpan) {
        return setSpans(clickableSpan);
    }

    /**
     * Puts the given spans on the last piece.
     */
    public SpannableBuilder setSpans(Object... spans) {
        int end = mBuilder.length();
        if (spans == null || end <= mStart) {
            return this;
        }
        for (Object span : spans) {
            if (span != null) {
                mBuilder.setSpan(span, mStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public SpannableStringBuilder create() {
        if (mAlignment != null && mBuilder.length() > 0) {
            mBuilder.setSpan(new AlignmentSpan.Standard(mAlignment), 0, mBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return mBuilder;
    }

    private static class SpaceSpan extends ReplacementSpan {
        private final int mWidth;

        SpaceSpan(int width) {
            mWidth = width;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return mWidth;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        }
    }
}
