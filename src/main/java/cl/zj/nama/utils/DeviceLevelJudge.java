/*
 * Reads total RAM from ActivityManager and the core count from the runtime, then checks the high
 * bar before the mid bar. The first bar that both values meet decides the level.
 */
package cl.zj.nama.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Rates the device for beauty rendering: 2 high, 1 mid, 0 low, from its memory and CPU cores.
 */
public class DeviceLevelJudge {

    public static final int DEVICE_LEVEL_HIGH = 2;
    public static final int DEVICE_LEVEL_MID = 1;
    public static final int DEVICE_LEVEL_LOW = 0;

    public static int judgeDeviceLevel(Context context) {
        long totalMemory = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager, memory stays 0 and the result is always low.
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            totalMemory = info.totalMem;
        }
        int cores = Runtime.getRuntime().availableProcessors();
        long gb = 1024L * 1024L * 1024L;
        // Both limits must hold: a device with 8 GB and 6 cores fails here and is rated mid.
        if (totalMemory >= 6 * gb && cores >= 8) {
            return DEVICE_LEVEL_HIGH;
        }
        if (totalMemory >= 3 * gb && cores >= 4) {
            return DEVICE_LEVEL_MID;
        }
        return DEVICE_LEVEL_LOW;
    }
}
