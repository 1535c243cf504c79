package cl.app.utils;

import android.app.Application;
import android.os.Environment;

import cl.base.ActivityTrackingApp;

import java.io.File;

public class StorageDirs {

    /**
     * The cache root plus "qqshou", created if missing. The mkdirs result is ignored, so the
     * returned directory may still not exist.
     */
    public static File getAppRootDir() {
        File root = new File(getDiskCacheRootDir(ActivityTrackingApp.getInstance()));
        File result = new File(root, "qqshou");
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    /**
     * Get path
     * @param dataType Data type section
     * @return Data storage path
     */
    public static File getDataDir(String dataType) {
        // dataType becomes a direct child of the app root and is created if missing.
        File root = getAppRootDir();
        File result = new File(root, dataType);
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    /**
     * Get the fulog path
     */
    public static String getFuLog() {
        return getLogSubDir("fulog").getAbsolutePath();
    }

    /**
     * Get the Agora log path
     */
    public static String getAgroLog() {
        return getLogSubDir("agora.log").getAbsolutePath();
    }

    /**
     * Only the qlog parent is created. The named subdirectory or file under it is not.
     */
    public static File getLogSubDir(String subDirName) {
        File root = StorageDirs.getDataDir("qlog");
        return new File(root, subDirName);
    }

    /**
     * Get the images data directory
     * @return File
     */
    public static File getImageDataDir() {
        return getDataDir("images");
    }

    /*
     * Determine whether external storage is usable
     * @return true if mounted or not removable
     */
    private static Boolean existsSdcard() {
        // External storage counts as usable when it is mounted, or when it is built in and not
        // removable, whatever its state.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
    }

    /**
     * Get disk Cache path
     * @param application sApplication
     * @return Cache path
     */
    private static String getDiskCacheRootDir(Application application) {
        // Fallback order is external cache if usable, else internal cache, then external files
        // dir. Returns null only if all three are null.
        File cacheDir = null;
        if (existsSdcard()) {
            cacheDir = application.getExternalCacheDir();
        } else {
            cacheDir = application.getCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = application.getCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = application.getExternalFilesDir(null);
        }
        return cacheDir != null ? cacheDir.getPath() : null;
    }

    /**
     * Get the first available files directory, falling back to cache directories
     */
    public static File getDiskFileRootDir(Application application) {
        // Prefers external files, then external cache, internal files, internal cache. May still
        // return null.
        File dir = application.getExternalFilesDir(null);
        if (dir == null) {
            dir = application.getExternalCacheDir();
        }
        if (dir == null) {
            dir = application.getFilesDir();
        }
        if (dir == null) {
            dir = application.getCacheDir();
        }
        return dir;
    }



}
