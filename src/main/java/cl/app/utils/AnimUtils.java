package cl.app.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Property animations the screens share. Each method builds (and does not start) its animator,
 * except redPacketAnimation, which plays at once.
 */
public class AnimUtils {

    /**
     * Moves the view along Y through the given translation values (px), 300 ms unless the caller
     * sets a duration.
     */
    public static ObjectAnimator generateTranslationYAnim(View view, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, values);
        animator.setDuration(300);
        return animator;
    }

    /**
     * Fades and scales the view in (or out) together over {@code duration} ms.
     */
    public static AnimatorSet generateAlphaAndScaleAnim(View view, long duration, float fromAlpha, float toAlpha, float fromScale, float toScale) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha),
                ObjectAnimator.ofFloat(view, View.SCALE_X, fromScale, toScale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, fromScale, toScale));
        set.setDuration(duration);
        return set;
    }

    /**
     * A small pop: the view swells a little and settles back.
     */
    public static ObjectAnimator generateSmallScaleAnim(View view) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f, 1f));
    }

    /**
     * A star appearing: it grows from nothing past its size and settles.
     */
    public static ObjectAnimator generateStarSmallScaleAnim(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1.3f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1.3f, 1f));
        animator.setDuration(300);
        return animator;
    }

    /**
     * Runs the view's alpha through the given values over {@code duration} ms.
     */
    public static ObjectAnimator generateAlphaAnimator(View view, long duration, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, values);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Scales the view (both axes) through the given values over {@code duration} ms.
     */
    public static AnimatorSet generateScaleAnim(int duration, View view, float[] values) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, values),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, values));
        set.setDuration(duration);
        return set;
    }

    /**
     * Flies the view from (fromX, fromY) to (toX, toY), in screen px of its position, shrinking
     * and fading out on the way (800 ms).
     */
    public static AnimatorSet generateTranslationAndAlphaAnim(View view, int fromX, int toX, int fromY, int toY) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.X, fromX, toX),
                ObjectAnimator.ofFloat(view, View.Y, fromY, toY),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.3f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.3f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.2f));
        set.setDuration(800);
        return set;
    }

    /**
     * Moves the text through the given Y keyframes while it fades in at the start and out at the
     * end (2400 ms).
     */
    public static AnimatorSet generateTranslationYAndAlphaEndAnim(View view, float[] values) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, values),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f));
        set.setDuration(2400);
        return set;
    }

    /**
     * A wobble: the view turns through the given angles while it pulses slightly, over
     * {@code duration} ms. The caller replays it on its own timer.
     */
    public static AnimatorSet generateRotateAndScaleInfiniteAnim(View view, int duration, float... rotations) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.ROTATION, rotations),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.1f, 1f));
        set.setDuration(duration);
        return set;
    }

    /**
     * The pulse around a seat while someone sings: grows to (scaleX, scaleY) of its size and fades
     * out, repeating until cancelled.
     */
    public static AnimationSet getWaveAnimation(float scaleX, float scaleY) {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(1f, scaleX, 1f, scaleY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0.2f);
        alpha.setRepeatCount(Animation.INFINITE);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.setDuration(1200);
        set.setInterpolator(new LinearInterpolator());
        return set;
    }

    /**
     * The task / red packet button's nudge: a quick shake with a small jump (1 s), replayed by
     * its screen every few seconds.
     */
    public static AnimatorSet taskBtnAnimation(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -12f, 12f, -12f, 12f, -6f, 6f, 0f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -10f, 0f, -6f, 0f));
        set.setDuration(1000);
        return set;
    }

    /**
     * The coronation hint: pops in, stays, then fades out (2 s in all).
     */
    public static AnimatorSet angelCoronateHintAnim(View view) {
        ObjectAnimator in = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
        in.setDuration(400);
        in.setInterpolator(new OvershootInterpolator());
        ObjectAnimator out = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        out.setDuration(400);
        out.setStartDelay(1200);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(in, out);
        return set;
    }

    /**
     * Opens the red packet result: its background pops in from the centre.
     */
    public static void redPacketAnimation(Context context, View container) {
        if (container == null) {
            return;
        }
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(container,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.3f, 1.05f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.3f, 1.05f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f, 1f));
        animator.setDuration(500);
        animator.start();
    }
}
