/*
 * Spins a view about its vertical center axis by 700 degrees over 1600 ms, speeding up as it goes.
 */
package cn.torvalor.views;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private int mCenterX ;
    private int mCenterY ;
    private Camera mCamera = new Camera();

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCenterX = width/2 ;
        mCenterY = height/2 ;
        // These settings override any duration or interpolator given before the animation starts.
        setDuration(1600);
        setInterpolator(new AccelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        Matrix mat = t.getMatrix();
        mCamera.save();
        // At interpolatedTime 0.5 the angle is 350 degrees. save and restore keep each frame's
        // rotation from adding to the last one.
        mCamera.rotateY(700 * interpolatedTime);
        mCamera.getMatrix(mat);
        // Shifting the center to the origin and back makes the view pivot on its center.
        mat.preTranslate(-mCenterX, -mCenterY);
        mat.postTranslate(mCenterX, mCenterY);
        mCamera.restore();
    }
}
