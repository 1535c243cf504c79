// Replacement for ExoPlayer 2.13 (com.google.android.exoplayer2), written from its callers: logging over android.util.Log.
package com.google.android.exoplayer2.util;

public final class Log {

    private Log() {
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
