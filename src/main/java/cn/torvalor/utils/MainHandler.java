package cn.torvalor.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One Handler on the main looper shared by the whole app, plus one background thread for
 * postAsync work (file and preference writes).
 */
public class MainHandler {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    private static Handler asyncHandler;

    public static Handler getHandler() {
        return handler;
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Runs the task on the shared background thread, in posting order.
     */
    public static void postAsync(Runnable runnable) {
        getAsyncHandler().post(runnable);
    }

    private static synchronized Handler getAsyncHandler() {
        if (asyncHandler == null) {
            HandlerThread thread = new HandlerThread("MainHandler-async");
            thread.start();
            asyncHandler = new Handler(thread.getLooper());
        }
        return asyncHandler;
    }
}
