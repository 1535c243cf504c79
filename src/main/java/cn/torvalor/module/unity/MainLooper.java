package cn.torvalor.module.unity;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs command work on the main thread, for commands that arrive on other threads and touch views.
 */
public final class MainLooper {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainLooper() {
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
