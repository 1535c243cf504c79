/*
 * Hosts one BaseIndicator as a drawable, registering itself as its callback so the indicator's
 * redraw requests reach this view. The animation runs only while the view is visible, its
 * ancestors are visible and it is attached; show, hide, visibility changes and attach and detach
 * all go through startAnimation and stopAnimation. Its bounds follow the view size minus padding.
 */
package cn.torvalor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Small animated "now playing" mark next to a song or singer. It draws a BaseIndicator (pulsing
 * bars unless setIndicator gives another) and animates it while shown.
 */
public class IndicatorView extends View {

    private BaseIndicator mIndicator;
    /**
     * Kept here so an indicator swapped in later with setIndicator gets the same colour.
     */
    private int mIndicatorColor = 0xFFFFFFFF;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Installs the default indicator; it does not start it, because the view is not attached
        // to a window yet.
        setIndicator(new ScaleBarIndicator());
    }

    public void setIndicator(BaseIndicator indicator) {
        if (mIndicator == indicator) {
            return;
        }
        // Read before the old indicator is stopped, so a swap keeps the animation running when it
        // was running before.
        boolean running = mIndicator != null && mIndicator.isRunning();
        if (mIndicator != null) {
            mIndicator.stop();
            // Detaches the old indicator so its later redraw requests no longer reach this view.
            mIndicator.setCallback(null);
        }
        mIndicator = indicator;
        mIndicator.setCallback(this);
        mIndicator.setColor(mIndicatorColor);
        // Bar width of 3dp, converted to pixels.
        mIndicator.setmIndicatorWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()));
        // Before the first layout, width and height are 0, so the bounds shrink to the padding
        // corner until onSizeChanged sets them again.
        updateBounds(getWidth(), getHeight());
        if (running) {
            mIndicator.start();
        }
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        mIndicator.setColor(color);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        startAnimation();
    }

    public void hide() {
        stopAnimation();
        setVisibility(View.GONE);
    }

    /**
     * All three conditions are needed: starting while hidden or detached would animate frames
     * nobody sees.
     */
    private void startAnimation() {
        // Null only while the View constructor applies an XML visibility.
        if (mIndicator != null && getVisibility() == View.VISIBLE && isAttachedToWindow()) {
            mIndicator.start();
        }
    }

    private void stopAnimation() {
        if (mIndicator != null) {
            mIndicator.stop();
        }
    }

    private void updateBounds(int width, int height) {
        // The Math.max calls keep the bounds from turning inside out: for width 10 with left and
        // right padding 8, right becomes max(2, 8) = 8, an empty area rather than a negative
        // width.
        mIndicator.setBounds(getPaddingLeft(), getPaddingTop(),
                Math.max(width - getPaddingRight(), getPaddingLeft()),
                Math.max(height - getPaddingBottom(), getPaddingTop()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mIndicator.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Without this, the view would reject the indicator's invalidate and schedule requests,
        // and it would never redraw its frames.
        return who == mIndicator || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        if (drawable == mIndicator) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This is also called when an ancestor changes visibility; then changedView is that
        // ancestor, so the view's own visibility is checked as well.
        if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops before the base class detaches, so no frame callback outlives the window.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
