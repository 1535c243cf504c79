// Replacement for the cretin update library (com.cretin.www.cretinautoupdatelibrary), written from its callers: logs when the UpdateConfig says debug.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.util.Log;

import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;

public class LogUtils {
    private static final String TAG = "AppUpdateUtils";

    private LogUtils() {
    }

    public static void log(String content) {
        UpdateConfig config = AppUpdateUtils.getUpdateConfig();
        if (config == null || config.isDebug()) {
            Log.e(TAG, content);
        }
    }
}
