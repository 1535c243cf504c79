package cl.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, kept in one SharedPreferences file ({@link #FILE_NAME}) of the
 * application context. Getters without a default give null / 0 / false when the key was never
 * saved.
 */
public class SpUtils {

    public static final String FILE_NAME = "sp_config";

    private static SharedPreferences sp(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    public static void saveFloat(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key) {
        return sp(context).getFloat(key, 0f);
    }

    /**
     * Stores an object as its class name and its Gson JSON (the config beans stored here include
     * inner classes, which Java serialisation can't write on their own). Null removes the key.
     */
    public static void putObject(Context context, String key, Object object) {
        if (object == null) {
            sp(context).edit().remove(key).apply();
            return;
        }
        String text = object.getClass().getName() + "\n" + GsonUtils.toJson(object);
        sp(context).edit().putString(key, text).apply();
    }

    /**
     * The object stored by putObject, or null when there is none or it can't be read back.
     */
    public static Object getObject(Context context, String key) {
        String text = sp(context).getString(key, null);
        if (text == null) {
            return null;
        }
        int split = text.indexOf('\n');
        if (split <= 0) {
            return null;
        }
        try {
            Class<?> type = Class.forName(text.substring(0, split));
            return GsonUtils.getGson().fromJson(text.substring(split + 1), type);
        } catch (Exception e) {
            return null;
        }
    }
}
