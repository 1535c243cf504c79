package cn.torvalor.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import cl.base.ActivityTrackingApp;

/**
 * Short haptic feedback, for example when a red packet is grabbed.
 */
public class VibratorUtils {

    private static final long EFFECT_DURATION = 100L;

    private static VibratorUtils instance;

    public static synchronized VibratorUtils getInstance() {
        if (instance == null) {
            instance = new VibratorUtils();
        }
        return instance;
    }

    private Vibrator getVibrator() {
        Context context = ActivityTrackingApp.getInstance();
        if (context == null) {
            return null;
        }
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * One short vibration; nothing happens on a device without a vibrator.
     */
    public void vibratorEffect() {
        Vibrator vibrator = getVibrator();
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(EFFECT_DURATION, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(EFFECT_DURATION);
        }
    }

    public void cancelVibrator() {
        Vibrator vibrator = getVibrator();
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
