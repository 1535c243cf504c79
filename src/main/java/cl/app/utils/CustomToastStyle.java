/*
 * Styles toasts from the toast library's dark style with 10 dp padding on every side, 15 dp text
 * and a partly transparent black background with rounded corners. Padding goes through
 * StringUtils.dip2Pixel, while text size is converted with the context's display metrics.
 */
package cl.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import com.hjq.toast.style.BlackToastStyle;

class CustomToastStyle extends BlackToastStyle {

    @Override
    protected int getHorizontalPadding(Context context) {
        return StringUtils.dip2Pixel(10f);
    }

    @Override
    protected int getVerticalPadding(Context context) {
        return StringUtils.dip2Pixel(10f);
    }

    @Override
    protected float getTextSize(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());

    }

    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        // The alpha byte 0x90 makes the black about 56% opaque.
        drawable.setColor(0x90000000);
        drawable.setCornerRadius(StringUtils.dip2Pixel(4f));
        return drawable;
    }

 }
