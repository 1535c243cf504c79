/*
 * Wraps one private SharedPreferences file for the permission code with typed save and read
 * helpers. Saves go through apply, so the disk write happens in the background.
 * PerConstant.setApplication must run before the first get(), because the constructor needs that
 * Application.
 */
package com.github.elvodex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;

public class PreferencesPer {
    private SharedPreferences prefs = null;

    private static final class SingleHolder {
        /**
         * The file name is this string with ".prefs" appended.
         */
        private static final PreferencesPer INSTANCE = new PreferencesPer("com.permisssion" + ".library");
    }

    private PreferencesPer(String packageName) {
        if (PerConstant.getApplication() == null) {
            // This is thrown while the holder class initializes, so the caller of get() receives
            // it wrapped in an ExceptionInInitializerError, and later calls fail with
            // NoClassDefFoundError.
            throw new IllegalStateException("you must init application instance");
        }
        prefs = PerConstant.getApplication().getSharedPreferences(packageName + ".prefs", Context.MODE_PRIVATE);
    }

    public static PreferencesPer get() {
        return SingleHolder.INSTANCE;
    }

    public void saveString(String key, String value) {
        Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getSavedString(String key) {
        // Readers return the default, null or false when prefs is null.
        return prefs != null ? prefs.getString(key, null) : null;
    }

    public String getSaveString(String key, String defaultValue) {
        return prefs != null ? prefs.getString(key, defaultValue) : defaultValue;
    }

    public void saveBoolean(String key, Boolean value) {
        Editor editor = prefs.edit();
        // A null value is stored as false.
        editor.putBoolean(key, Boolean.TRUE.equals(value));
        editor.apply();
    }

    public Boolean getSavedBoolean(String key) {
        return prefs != null && prefs.getBoolean(key, false);
    }

    public Boolean getSavedBoolean(String key, boolean defaultValue) {
        return prefs != null && prefs.getBoolean(key, defaultValue);
    }

    public void saveLong(String key, long value) {
        Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public long getSavedLong(String key, long defaultValue) {
        return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
    }

    public void saveInt(String key, int value) {
        Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getSavedInt(String key, int defaultValue) {
        return prefs != null ? prefs.getInt(key, defaultValue) : defaultValue;
    }

    public void remove(String key) {
        if (prefs != null) {
            Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * Removes every key in this file, including list entries written by saveArray.
     */
    public void clean() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    //存list
    public void saveArray(String key, ArrayList<String> array) {
        // A list under key k is stored as k_size plus one string per index. Saving [a, b] writes
        // k_size=2, k_0=a and k_1=b.
        Editor editor = prefs.edit();
        editor.putInt(key + "_size", array.size());
        for (int i = 0; i < array.size(); i++) {
            editor.remove(key + "_" + i);
            editor.putString(key + "_" + i, array.get(i));
        }
        editor.apply();
    }

    //读list
    public ArrayList<String> loadArray(String key) {
        if (prefs != null) {
            ArrayList<String> array = new ArrayList<>();
            // Only the first k_size entries are read, so entries left over from a longer earlier
            // list are ignored. A missing entry reads as an empty string, and a key never saved
            // gives an empty list.
            int size = prefs.getInt(key + "_size", 0);
            for (int i = 0; i < size; i++) {
                array.add(prefs.getString(key + "_" + i, ""));
            }
            return array;
        }
        // Null only when prefs is null.
        return null;
    }
}
