// Replacement for KLog (com.socks.library), written from its callers: log lines over android.util.Log, printed only after init(true).
package com.socks.library;

import android.util.Log;

public final class KLog {
    private static final String DEFAULT_TAG = "KLog";
    private static boolean IS_SHOW_LOG = true;

    private KLog() {
    }

    public static void init(boolean isShowLog) {
        IS_SHOW_LOG = isShowLog;
    }

    public static void i(Object msg) {
        if (IS_SHOW_LOG) {
            Log.i(DEFAULT_TAG, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (IS_SHOW_LOG) {
            Log.e(DEFAULT_TAG, String.valueOf(msg));
        }
    }

    /**
     * The objects are printed one after another under the tag.
     */
    public static void e(String tag, Object... objects) {
        if (IS_SHOW_LOG) {
            Log.e(tag == null ? DEFAULT_TAG : tag, join(objects));
        }
    }

    private static String join(Object... objects) {
        if (objects == null) {
            return "null";
        }
        if (objects.length == 1) {
            return String.valueOf(objects[0]);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            sb.append("Param[").append(i).append("] = ").append(objects[i]).append('\n');
        }
        return sb.toString();
    }
}
