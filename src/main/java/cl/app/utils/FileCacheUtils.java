package cl.app.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import cl.base.ActivityTrackingApp;
import cl.base.FileExitState;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.ResponseBody;

public class FileCacheUtils {

    /**
     * App Cache File
     */
    public static final File APP_CACHE_FILE = ActivityTrackingApp.getInstance().getCacheDir();

    /**
     * Face bundle directory
     */
    public static final String FACE_BUNDLE_FILE = APP_CACHE_FILE + "/face/bundle/";

    /**
     * Pag animation directory
     */
    public static final String PAG_ANIM_FILE = APP_CACHE_FILE + "/pag/";

    /**
     * Music folder
     */
    public static final String MUSIC_FILE = APP_CACHE_FILE + "/music/";

    /**
     * Agora music folder
     */
    public static final String AGORA_MUSIC_FILE = APP_CACHE_FILE + "/agora_music/";

    /**
     * Common cache file
     */
    public static final String NORMAL_CACHE_FILE = APP_CACHE_FILE + "/normal/";

    /**
     * Voice cache file
     */
    public static final String AUDIO_CACHE_FILE = StorageDirs.getDiskFileRootDir(ActivityTrackingApp.getInstance()) + "/audio/";

    /**
     * Pictures directory name
     */
    public static final String IMAGE_FILE_PATH = Environment.DIRECTORY_PICTURES;


    // Wrap a byte array in an input stream
    private static InputStream getByte2InputStream(byte[] msg) {
        return new ByteArrayInputStream(msg);
    }

    /**
     * Save the received response Body to a file
     *
     * @param response    response Body file resources
     * @param storagePath storagePath
     * @param fName       file name
     */
    public static void saveNetFile(ResponseBody response, String storagePath, String fName, OnFileSaveListener listener) {
        InputStream is = null;
        byte[] buf = new byte[4096];
        FileOutputStream fos = null;
        File file = new File(storagePath, fName);
        boolean saved = false;
        try {
            is = response.byteStream();
            response.contentLength();
            File dir = new File(storagePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fos = new FileOutputStream(file);
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            saved = true;
        } catch (Exception e) {
            if (null != listener) {
                listener.onSaveError(e);
            }
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failing close does not skip the other.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!saved) {
                    file.delete();
                }
            }
            if (saved && null != listener) {
                listener.onSaveFinish(file.getAbsolutePath());
            }
        }
    }

    /**
     * Save bytes to a file
     *
     * @param image       Image data
     * @param storagePath Storage location
     * @param fileName    File name
     */
    public static void saveNetBytesFile(byte[] image, String storagePath, String fileName, OnFileSaveListener listener) {
        InputStream is = null;
        byte[] buf = new byte[4096];
        FileOutputStream fos = null;
        File file = new File(storagePath, fileName);
        boolean saved = false;
        try {
            is = getByte2InputStream(image);
            File dir = new File(storagePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fos = new FileOutputStream(file);
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            saved = true;
        } catch (Exception e) {
            if (null != listener) {
                listener.onSaveError(e);
            }
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!saved) {
                    file.delete();
                }
            }
            if (saved && null != listener) {
                listener.onSaveFinish(file.getAbsolutePath());
            }
        }
    }

    public interface OnFileSaveListener {
        void onSaveFinish(String path);

        void onSaveError(Exception error);
    }


    /**
     * Whether the file exists
     *
     * @param path     path of a file
     * @param fileName Filename string
     */
    public static boolean isExists(String path, String fileName) {
        // Any exception while checking is printed and reported as false.
        File file = null;
        boolean exist = false;
        try {
            file = new File(path, fileName);
            exist = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    /**
     * Returns the absolute path of an existing non-empty file, else "".
     * An existing empty file is deleted.
     *
     * @param path     path of a file
     * @param fileName Filename string
     */
    public static String isExistsFile(String path, String fileName) {
        File file = null;
        boolean exist = false;
        try {
            file = new File(path, fileName);
            exist = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file == null) {
            return "";
        }

        if (exist) {
            if (file.length() > 0) {
                return file.getAbsolutePath();
            } else {
                ImageFileUtils.deleteFile(file);
                return "";
            }
        } else {
            return "";
        }

    }

    /**
     * Gets the external storage directory
     *
     * @return Gets the external storage directory
     */
    public static File getAppFileDir(Activity context) {
        // Throws NullPointerException when the external files dir is unavailable, rather than
        // returning null.
        return Objects.requireNonNull(context.getExternalFilesDir("")).getAbsoluteFile();
    }

    /**
     * Gets the external storage directory
     *
     * @return Gets the external storage directory
     */
    public static File getAppFileDir(Context context) {
        return Objects.requireNonNull(context.getExternalFilesDir("")).getAbsoluteFile();
    }

    /**
     * Prepare the target file for an image, deleting an existing one
     *
     * @return the file and whether it existed before
     */
    public static FileExitState imageFile(Activity context, String fileName) {
        boolean isExist = false;
        File video = getAppFileDir(context);
        if (video != null) {
            File appDir = new File(video.getPath() + "/" + IMAGE_FILE_PATH);
            if (!appDir.exists()) {
                appDir.mkdirs();
            } else {
                File image = new File(appDir.getPath() + "/" + fileName + ".jpeg");
                if (image.exists()) {
                    isExist = true;
                    image.delete();
                }
            }
            File file = new File(appDir.getPath() + "/" + fileName + ".jpeg");
            return new FileExitState(file, isExist);
        }
        return null;
    }


    /**
     * Deletes the file
     *
     * @param filePath File path
     */
    public static void deleteFile(String filePath) {
        // Missing files are ignored, and the result of delete is not checked.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes the file
     *
     * @param file File
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes the file
     *
     * @param path     path of a file
     * @param fileName Filename string
     */
    public static void deleteFile(String path, String fileName) {
        File file = new File(path, fileName);
        if (file.exists()) {
            file.delete();
        }
    }
}
