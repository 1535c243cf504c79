package com.github.elvodex.util;

import android.os.Build;

/**
 * Device checks for the permission tips.
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    /**
     * Whether the phone runs Xiaomi's MIUI, which asks for the microphone differently.
     */
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
