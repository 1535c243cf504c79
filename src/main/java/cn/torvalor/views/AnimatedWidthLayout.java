/*
 * A FrameLayout that animates its own width from 0 up to a requested pixel value over 800 ms at a
 * constant rate, then collapses and hides itself. startAnimator shows the view, retargets the
 * single shared animator and starts it. On every frame the animated int is written into the layout
 * params width. When the run ends or is cancelled, reset sets the width back to 0 and hides the
 * view.
 */
package cn.torvalor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

public class AnimatedWidthLayout extends FrameLayout {
    private ValueAnimator animator;
    private TimeInterpolator interpolator = new LinearInterpolator();

    public AnimatedWidthLayout(Context context) {
        super(context);
        init();
    }

    public AnimatedWidthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedWidthLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The 0 to 110 range is only a placeholder, because startAnimator replaces it with 0 to
        // the requested width before every run.
        animator = ValueAnimator.ofInt(0, 110);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (Integer)animation.getAnimatedValue();
                onAnimationWidth(curValue);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Android follows a cancel with an end callback, so reset runs twice on cancel;
                // that is harmless because it only writes 0 and GONE.
                reset();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                reset();
            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(800);
    }

    public void startAnimator(int width) {
        setVisibility(VISIBLE);
        // Calling this while a run is in progress restarts the animation from 0 with the new
        // target.
        animator.setIntValues(0, width);
        animator.start();
    }

    private void reset() {
        onAnimationWidth(0);
        setVisibility(GONE);
    }

    /**
     * Needs layout params to be assigned already, which a view gets once it is added to a parent.
     */
    private void onAnimationWidth(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }
}
