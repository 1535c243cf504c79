/*
 * Converts dp values to pixels and reads the system status bar height, caching the height after
 * the first read.
 */
package com.github.elvodex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

public final class PerUtils {
    /**
     * dip转像素
     *
     * @param context 上下文
     * @param dipSize 像素大小
     * @return 返回整形像素大小
     */
    public static int dip2Pixel(Context context, int dipSize) {
        return dip2Pixel(dipSize, context.getResources());
    }
    private static final String IMMERSION_STATUS_BAR_HEIGHT = "status_bar_height";
    /**
     * Zero means not read yet. A height of 1 from a failed lookup is cached like any other value.
     */
    private static int mStatusBarHeight = 0;

    public static int getStatusBarHeight(Context context) {
        if (mStatusBarHeight == 0) {
            mStatusBarHeight = getInternalDimensionSize(context, IMMERSION_STATUS_BAR_HEIGHT);
        }
        return mStatusBarHeight;
    }

    private static int getInternalDimensionSize(Context context, String key) {
        // 1 is returned when the system has no such dimension or the lookup throws.
        int result = 1;
        try {
            @SuppressLint("DiscouragedApi") int resourceId = Resources.getSystem().getIdentifier(key, "dimen", "android");
            if (resourceId > 0) {
                int size = context.getResources().getDimensionPixelSize(resourceId);
                int sizeOne = Resources.getSystem().getDimensionPixelSize(resourceId);
                // If the app's resources give a larger value than the system's, the app's value is
                // rescaled by the ratio of system to app density and rounded. For example, 72 px
                // at app density 3.0 and system density 2.625 gives 72*2.625/3.0 = 63.0, which
                // rounds to 63.
                if (sizeOne < size) {
                    float densityOne = context.getResources().getDisplayMetrics().density;
                    float densityTwo = Resources.getSystem().getDisplayMetrics().density;
                    float sizeTwo = size * densityTwo / densityOne;
                    result = (int) (sizeTwo >= 0 ? (sizeTwo + 0.5f) : (sizeTwo - 0.5f));
                } else {
                    result = sizeOne;
                }
            }
        } catch (Resources.NotFoundException e) {

        }

        return result;
    }

    /**
     * dip转像素
     *
     * @param dipSize     像素大小
     * @param resourceOne 上下文资源
     * @return 返回整形像素大小
     */
    public static int dip2Pixel(int dipSize, Resources resourceOne) {
        float density = resourceOne.getDisplayMetrics().density;
        // Rounds half away from zero. 10 dp at density 2.75 is 27.5, plus 0.5 gives 28; -10 dp
        // gives -28.
        return (int) (dipSize * density + (dipSize >= 0 ? 0.5f : -0.5f));
    }
}
