// Replacement for the cretin update library (com.cretin.www.cretinautoupdatelibrary), written from its callers: strings from the context given to AppUpdateUtils.init.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.content.Context;

public class ResUtils {
    private static Context context;

    private ResUtils() {
    }

    static void init(Context context) {
        ResUtils.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static String getString(int resId) {
        if (context == null) {
            throw new IllegalStateException("AppUpdateUtils.init must be called first");
        }
        return context.getString(resId);
    }
}
