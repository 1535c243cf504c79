/*
 * Helpers for turning Bitmaps into JPEG or PNG bytes, saving them to app storage, copying images
 * into the shared DCIM gallery, zipping files or directories, and deleting file trees. Gallery
 * saving starts in saveBmp2Gallery, which writes a JPEG to the app image directory and then hands
 * that file to saveBmpToAlbum. saveBmpToAlbum's background task copies the file with
 * writeFileFromIS and reports the outcome with ToastUtil. zip walks a tree through
 * zipFileOrDirectory, and closeQuietly closes the streams on the zip and copy paths. Most failures
 * are caught and printed, or turned into a null, a false or a failure toast, instead of
 * propagating.
 */
package cl.app.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import cl.base.ActivityTrackingApp;
import cl.base.FileExitState;

import com.lxj.xpopup.util.XPopupUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ImageFileUtils {

    /**
     * Picks the first available base directory: app-specific external files, then internal files,
     * then cache; the result can still be null if none of the three is available.
     */
    private static File getDataFile(Application application) {
        File dir = application.getExternalFilesDir(null);
        if (dir == null) {
            dir = application.getFilesDir();
        }
        if (dir == null) {
            dir = application.getCacheDir();
        }
        return dir;
    }

    /**
     * Returns the qsvideo folder under getDataFile's directory for the tracked application
     * instance, creating it when isDirectory reports it missing.
     */
    public static File getAppFileRootDir() {
        File dataFileDir = getDataFile(ActivityTrackingApp.getInstance());
        File rootFile = new File(dataFileDir, "qsvideo");
        if (!rootFile.isDirectory()) {
            rootFile.mkdirs();
        }
        return rootFile;
    }

    public static boolean isExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * JPEG at quality 80, which gives a smaller result than parseBmpToBytes at quality 100.
     */
    public static byte[] parseBmpToBytes2(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    /**
     * Compares the size of the lossless PNG encoding, in KiB truncated by the shift, with size in
     * KiB; for example 300,000 bytes >> 10 = 292, so size 256 gives true and size 292 gives false.
     */
    public static boolean isOverSize(Bitmap bitmap, int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return (baos.toByteArray().length >> 10) > size;
    }

    /**
     * The shift truncates, so a 131,999-byte result becomes 128, which is not above 128.0, and it
     * is returned; 140,000 bytes becomes 136 and triggers another pass. If even quality 0 stays
     * over the limit, that quality 0 encoding is returned.
     */
    public static byte[] imageZoom(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Recompresses into the reset buffer until the JPEG is at most 128 KiB, lowering quality
        // by 10 after each pass and stopping once quality 0 has been tried.
        while (baos.toByteArray().length >> 10 > 128.0 && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        return baos.toByteArray();
    }

    public static byte[] parseBmpToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Recurses depth first and passes only non-directory entries to delete; any exception, such as
     * a null listing, is caught and printed.
     */
    public static void deleteFile(File file) {
        try {
            if (file.isDirectory()) {
                File[] fileArray = file.listFiles();
                for (int i = 0; i < fileArray.length; i++) {
                    deleteFile(fileArray[i]);
                }
            } else if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as PNG into the file that FileCacheUtils.imageFile picks for this name and
     * returns that same state. A null bitmap, a null state or any exception while writing yields
     * null. PNG is lossless, so the 90 does not change the output.
     */
    public static FileExitState saveBitmapData(Activity activity, Bitmap bitmap, String name) {
        if (bitmap != null) {
            try {
                FileExitState fileExitState = FileCacheUtils.imageFile(activity, name);
                if (fileExitState != null) {
                    File file = fileExitState.getFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    return fileExitState;
                }
            } catch (Exception exception) {
            }
        }
        return null;
    }

    /**
     * Saves the bitmap, registers a MediaStore copy of the saved file, then broadcasts a media
     * scan for the original path; a FileNotFoundException from the insert is printed, and the scan
     * broadcast still goes out.
     */
    public static void updateAndSaveSystemImage(Activity activity, Bitmap bitmap, String name) {
        FileExitState fileExitState = saveBitmapData(activity, bitmap, name);
        if (fileExitState != null) {
            String str = fileExitState.getFile().getPath();
            try {
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), str, "screen_image_qqs", null);
            } catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            }

            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + fileExitState.getFile().getPath()));
            activity.sendBroadcast(intent);
        }
    }

    /**
     * A single file is stored under its bare name. For a directory, its children go in at the top
     * level without the directory's own name, so a tree a/x and a/sub/y becomes the entries x and
     * sub/y. Closing the stream in finally writes the archive's trailing records, so the zip is
     * complete only after that close.
     */
    public static void zip(String sourcePath, String zipPath) {
        File zipFile = new File(zipPath);
        File sourceFile = new File(sourcePath);
        ZipOutputStream zipOutputStream = null;
        try {
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
            if (sourceFile.isFile()) {
                zipFileOrDirectory(zipOutputStream, sourceFile, "");
            } else {
                File[] fileArray = sourceFile.listFiles();
                if (fileArray != null) {
                    for (File child : fileArray) {
                        zipFileOrDirectory(zipOutputStream, child, "");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(zipOutputStream);
        }
    }

    /**
     * Closes in argument order and skips nulls; one IOException ends the loop, so any closeables
     * after it in the same call stay open.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables != null && closeables.length > 0) {
            try {
                for (Closeable closeable : closeables) {
                    if (closeable != null) {
                        closeable.close();
                    }
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * parentPath grows by one directory name and a slash per level, so each entry name is the
     * file's path relative to the zip root. Empty directories add no entry. IO errors are printed
     * here rather than rethrown, so the caller's loop goes on to its next child.
     */
    private static void zipFileOrDirectory(ZipOutputStream zipOutputStream, File file, String parentPath) throws IOException {
        FileInputStream fileInputStream = null;
        try {
            if (file.isDirectory()) {
                File[] fileArray = file.listFiles();
                if (fileArray != null) {
                    for (File child : fileArray) {
                        zipFileOrDirectory(zipOutputStream, child, parentPath + file.getName() + "/");
                    }
                }
            } else {
                byte[] byteBuffer = new byte[4096];
                fileInputStream = new FileInputStream(file);
                ZipEntry zipEntry = new ZipEntry(parentPath + file.getName());
                zipOutputStream.putNextEntry(zipEntry);
                int bytesRead;
                while ((bytesRead = fileInputStream.read(byteBuffer)) != -1) {
                    zipOutputStream.write(byteBuffer, 0, bytesRead);
                }
                zipOutputStream.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileInputStream);
        }
    }

    /**
     * Writes a quality-100 JPEG, named by the current millisecond, into
     * StorageDirs.getImageDataDir and gives that file to callback on the calling thread before
     * starting the gallery copy. The return value is compress's result and does not wait for or
     * reflect the copy. Any exception, including one from the callback, returns false without
     * starting the copy.
     */
    public static boolean saveBmp2Gallery(Context context, Bitmap bitmap, OnFileCallback<File> callback) {
        String str = System.currentTimeMillis() + ".jpg";
        File file = new File(StorageDirs.getImageDataDir(), str);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            if (callback != null) {
                callback.onCall(file);
            }
            saveBmpToAlbum(context, file);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void saveBmpToAlbum(final Context context, final File source) {
        // The copy runs on a ThreadPools2 worker, so its success or failure is reported only
        // through a toast.
        ThreadPools2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (source == null) {
                    return;
                }
                try {
                    // The target is DCIM/<package name>, with the file named by the current
                    // millisecond and the extension that XPopupUtils.getImageType reports for the
                    // source.
                    File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), context.getPackageName());
                    if (!pictures.exists()) {
                        pictures.mkdirs();
                    }
                    File imgFile = new File(pictures, System.currentTimeMillis() + "." + XPopupUtils.getImageType(source));
                    // Before Android Q the app writes the public file itself and asks the media
                    // scanner to index it. From Q on, the same folder is reached through
                    // MediaStore RELATIVE_PATH, and imgFile only supplies the display name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        if (imgFile.exists()) {
                            imgFile.delete();
                        }
                        imgFile.createNewFile();
                        boolean written;
                        // writeFileFromIS already closes os through its buffer, so the close at
                        // the end of this try-with-resources is a second close of the same stream.
                        try (OutputStream os = new FileOutputStream(imgFile)) {
                            written = ImageFileUtils.writeFileFromIS(os, new FileInputStream(source));
                        }
                        // A partial copy is removed so that no truncated image stays in DCIM.
                        if (!written) {
                            imgFile.delete();
                            ToastUtil.show("保存失败");
                            return;
                        }
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.parse("file://" + imgFile.getAbsolutePath());
                        mediaScanIntent.setData(uri);
                        context.sendBroadcast(mediaScanIntent);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, imgFile.getName());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                        // The external images collection is used when storage is mounted,
                        // otherwise the internal one.
                        Uri uri = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + context.getPackageName());
                        // IS_PENDING 1 keeps the new row hidden from other apps while its bytes
                        // are still being written.
                        values.put(MediaStore.Images.Media.IS_PENDING, 1);
                        uri = context.getContentResolver().insert(uri, values);
                        if (uri == null) {
                            ToastUtil.show("保存失败");
                            return;
                        }
                        ContentResolver resolver = context.getContentResolver();
                        boolean written;
                        try (OutputStream os = resolver.openOutputStream(uri)) {
                            written = ImageFileUtils.writeFileFromIS(os, new FileInputStream(source));
                        }
                        if (!written) {
                            // Removes the pending row so that a failed copy leaves no empty entry
                            // behind.
                            resolver.delete(uri, null, null);
                            ToastUtil.show("保存失败");
                            return;
                        }
                        values.clear();
                        // Clearing IS_PENDING publishes the finished image to the gallery; without
                        // this update it stays hidden.
                        values.put(MediaStore.Images.Media.IS_PENDING, 0);
                        resolver.update(uri, values, null, null);
                    }
                    ToastUtil.show("保存成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("保存失败");
                }
            }
        });
    }

    /**
     * Copies in 8192-byte chunks through a buffer and returns true once the input reaches end of
     * stream without an IOException. Both streams are closed in finally either way, and closing
     * the buffered stream is what flushes its last bytes into outputStream.
     */
    private static boolean writeFileFromIS(OutputStream outputStream, InputStream inputStream) {
        BufferedOutputStream bufferedOutputStream = null;
        byte[] buffer;
        try {
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer, 0, 8192)) != -1) {
                bufferedOutputStream.write(buffer, 0, read);
            }
            return true;
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            closeQuietly(inputStream, bufferedOutputStream);
        }
        return false;
    }
}
