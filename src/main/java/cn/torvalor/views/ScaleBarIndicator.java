/*
 * Draws a row of rounded bars that pulse in height as a loading indicator. draw lays the bars
 * evenly across the view and scales each one vertically by its entry in scaleYFloats.
 * onCreateAnimators runs one looping animator per bar that writes that entry and requests a
 * redraw.
 */
package cn.torvalor.views;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cl.app.utils.StringUtils;

import java.util.ArrayList;

public class ScaleBarIndicator extends BaseIndicator {

    public static final float SCALE = 1.0f;

    float[] scaleYFloats = new float[]{SCALE, SCALE, SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float translateX = 0f;
        float translateY = getHeight() / 2;
        int count = getmIndicatorNum();
        float circleWidth = getmIndicatorWidth();
        // Gaps split the leftover width: a 60px view with three 10px bars leaves 15px gaps,
        // placing bars at x 0, 25 and 50.
        float space = (getWidth() - circleWidth * count) / (count - 1);
        int radius = StringUtils.dip2Pixel(1.5f);
        for (int i = 0; i < count; i++) {
            canvas.save();
            canvas.translate(translateX, translateY);
            canvas.scale(SCALE, scaleYFloats[i]);
            // Each bar spans height/1.8 above and below the vertical centre before scaling, so
            // unscaled it is slightly taller than the view.
            RectF rectF = new RectF(0, -getHeight() / 1.8f, circleWidth, getHeight() / 1.8f);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            canvas.restore();
            translateX += circleWidth + space;
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        long[] delay = new long[]{100, 200, 300};
        int count = getmIndicatorNum();
        for (int i = 0; i < count; i++) {
            final int index = i;
            // Each bar goes from full height to 0.2 and back over 1500ms, repeating forever,
            // starting 100, 200 or 300ms late so the bars move out of step.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(SCALE, 0.2f, SCALE);
            scaleAnim.setDuration(1500);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delay[index]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //更新指定下标的缩放值，并重绘
                    scaleYFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
