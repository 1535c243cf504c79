// Stand-in for Tencent Cloud face verification (com.tencent.cloud.huiyansdkface.normal.thread.ThreadOperate): runs a
// task on the main thread.
package com.tencent.cloud.huiyansdkface.normal.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadOperate {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
