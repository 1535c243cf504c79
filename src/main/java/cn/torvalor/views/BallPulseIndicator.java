/*
 * Builds one endlessly repeating 800 ms animator per bar that eases its vertical scale from 1.0 to
 * 0.5 to 0.8. Each bar gets its own start delay so the bars pulse out of step, and each frame is
 * written to that bar's scaleYFloats slot before a redraw is requested.
 */
package cn.torvalor.views;

import android.animation.ValueAnimator;

import java.util.ArrayList;

public class BallPulseIndicator extends ScaleBarIndicator {
    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {

        ArrayList<ValueAnimator> scaleAnims = new ArrayList<>();
        // One delay per bar, so getmIndicatorNum() must be at most three or delays[i] throws.
        long[] delays = new long[]{400, 200, 50};
        int indicatorNum = getmIndicatorNum();
        for (int i = 0 ; i < indicatorNum ; i++) {
        	final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1.0f,  0.5f, 0.8f);
            scaleAnim.setDuration(800);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);

            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    scaleYFloats[index] = (Float) valueAnimator.getAnimatedValue();
                    postInvalidate();
                }
            });

            scaleAnims.add(scaleAnim);
        }
        return scaleAnims;
    }
}
