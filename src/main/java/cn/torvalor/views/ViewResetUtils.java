/*
 * Returns a view's animatable properties to neutral values and clears the interpolator and start
 * delay on its compat animator. A reused view then starts from a clean state.
 */
package cn.torvalor.views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

public final class ViewResetUtils {

    public static void clear(@NonNull View view) {
        ViewCompat.setAlpha(view, 1f);
        ViewCompat.setScaleY(view, 1f);
        ViewCompat.setScaleX(view, 1f);
        ViewCompat.setTranslationY(view, 0f);
        ViewCompat.setTranslationX(view, 0f);
        ViewCompat.setRotation(view, 0f);
        ViewCompat.setRotationY(view, 0f);
        ViewCompat.setRotationX(view, 0f);
        // The pivot is the measured centre found by integer division; a height of 101 px gives 50.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }

}
