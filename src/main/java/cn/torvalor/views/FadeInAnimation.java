package cn.torvalor.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.chad.library.adapter.base.animation.BaseAnimation;

/**
 * Item animation for a list adapter: a new row fades in from transparent.
 */
public class FadeInAnimation implements BaseAnimation {

    private static final long DURATION = 300L;

    @Override
    public Animator[] getAnimators(View view) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alpha.setDuration(DURATION);
        alpha.setInterpolator(new LinearInterpolator());
        return new Animator[]{alpha};
    }
}
