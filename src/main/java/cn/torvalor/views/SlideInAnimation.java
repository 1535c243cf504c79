package cn.torvalor.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.chad.library.adapter.base.animation.BaseAnimation;

/**
 * Item animation for a list adapter: a new row slides in from the left edge of the list.
 */
public class SlideInAnimation implements BaseAnimation {

    private static final long DURATION = 400L;

    @Override
    public Animator[] getAnimators(View view) {
        // The row starts just outside the list, its own width plus its left offset to the left.
        float start = -(view.getRight() > 0 ? view.getRight() : view.getRootView().getWidth());
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationX", start, 0f);
        slide.setDuration(DURATION);
        slide.setInterpolator(new DecelerateInterpolator(1.8f));
        return new Animator[]{slide};
    }
}
