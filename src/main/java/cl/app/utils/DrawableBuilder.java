/*
 * Collects a fill color, four corner radii and an optional outline in a builder, then turns them
 * into one rectangular GradientDrawable in build; each build call creates a fresh drawable from
 * the current fields.
 */
package cl.app.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds a rounded, optionally outlined, solid background:
 * {@code DrawableBuilder.backGroundColor(color).setAllRoundDp(r).setFrameColor(c).setStrokeWidthDp(w).build()}.
 * Radii and widths are given in px (callers convert with StringUtils.Dp2Px / dip2Pixel).
 */
public class DrawableBuilder {

    /**
     * Fill color, fixed at creation; every other field starts at 0, so unset corners stay square
     * and no outline is drawn.
     */
    private final int mColor;
    private int mLeftTop;
    private int mRightTop;
    private int mRightBottom;
    private int mLeftBottom;
    /**
     * Ignored unless a positive stroke width is also set.
     */
    private int mFrameColor;
    private int mStrokeWidth;

    private DrawableBuilder(int color) {
        mColor = color;
    }

    public static DrawableBuilder backGroundColor(int color) {
        return new DrawableBuilder(color);
    }

    public DrawableBuilder setAllRoundDp(int radius) {
        mLeftTop = radius;
        mRightTop = radius;
        mRightBottom = radius;
        mLeftBottom = radius;
        return this;
    }

    public DrawableBuilder setLeftTopDp(int radius) {
        mLeftTop = radius;
        return this;
    }

    public DrawableBuilder setRightTopDp(int radius) {
        mRightTop = radius;
        return this;
    }

    public DrawableBuilder setRightBottomDp(int radius) {
        mRightBottom = radius;
        return this;
    }

    public DrawableBuilder setLeftBottomDp(int radius) {
        mLeftBottom = radius;
        return this;
    }

    public DrawableBuilder setFrameColor(int color) {
        mFrameColor = color;
        return this;
    }

    public DrawableBuilder setStrokeWidthDp(int width) {
        mStrokeWidth = width;
        return this;
    }

    public GradientDrawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(mColor);
        // GradientDrawable takes an x and a y radius per corner, clockwise from top-left, so each
        // value is written twice; setAllRoundDp(8) gives eight 8s.
        drawable.setCornerRadii(new float[]{mLeftTop, mLeftTop, mRightTop, mRightTop,
                mRightBottom, mRightBottom, mLeftBottom, mLeftBottom});
        // A width of 0 or less skips the outline, so setFrameColor alone changes nothing.
        if (mStrokeWidth > 0) {
            drawable.setStroke(mStrokeWidth, mFrameColor);
        }
        return drawable;
    }
}
