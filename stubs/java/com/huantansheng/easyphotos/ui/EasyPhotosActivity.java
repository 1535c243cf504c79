// Replacement for EasyPhotos 3 (com.huantansheng.easyphotos), written from its callers: a screenless activity that opens the system album (ACTION_PICK) or camera (ACTION_IMAGE_CAPTURE), copies what was picked into files and returns them as ArrayList<Photo> under "keyOfEasyPhotosResult". Must be declared in the manifest.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no screen of its own, unlike EasyPhotos's activity of this name, which draws its own album
 * grid, preview and selection counter; here the system picker or camera app does the choosing.
 */
public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_CAMERA = "keyOfEasyPhotosCamera";
    public static final String EXTRA_AUTHORITY = "keyOfEasyPhotosAuthority";
    public static final String EXTRA_COUNT = "keyOfEasyPhotosCount";
    public static final String EXTRA_GIF = "keyOfEasyPhotosGif";
    public static final String EXTRA_VIDEO = "keyOfEasyPhotosVideo";
    public static final String EXTRA_COMPLEX = "keyOfEasyPhotosComplex";
    public static final String EXTRA_SINGLE_TYPE = "keyOfEasyPhotosSingleType";
    public static final String EXTRA_VIDEO_COUNT = "keyOfEasyPhotosVideoCount";
    public static final String EXTRA_PICTURE_COUNT = "keyOfEasyPhotosPictureCount";
    public static final String EXTRA_VIDEO_MAX_SECOND = "keyOfEasyPhotosVideoMaxSecond";
    private static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";
    private static final String STATE_CAMERA_FILE = "keyOfEasyPhotosCameraFile";
    private static final int REQUEST_ALBUM = 11;
    private static final int REQUEST_CAMERA = 12;

    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the album or camera is open: its result is still to come.
            String path = savedInstanceState.getString(STATE_CAMERA_FILE);
            cameraFile = path == null ? null : new File(path);
            return;
        }
        try {
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                launchCamera();
            } else {
                launchAlbum();
            }
        } catch (ActivityNotFoundException | IOException | IllegalArgumentException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    private void launchAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        if (getIntent().getBooleanExtra(EXTRA_VIDEO, false)) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        if (getIntent().getIntExtra(EXTRA_COUNT, 1) > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    private void launchCamera() throws IOException {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), "Pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        String authority = getIntent().getStringExtra(EXTRA_AUTHORITY);
        Uri output = authority == null ? Uri.fromFile(cameraFile) : FileProvider.getUriForFile(this, authority, cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            cancel();
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            if (cameraFile == null || !cameraFile.isFile() || cameraFile.length() == 0) {
                cancel();
                return;
            }
            ArrayList<Photo> photos = new ArrayList<>();
            photos.add(new Photo(cameraFile.getAbsolutePath(), "image/jpeg"));
            deliver(photos);
        } else if (requestCode == REQUEST_ALBUM) {
            final List<Uri> uris = new ArrayList<>();
            if (data != null) {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        if (clipData.getItemAt(i).getUri() != null) {
                            uris.add(clipData.getItemAt(i).getUri());
                        }
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            if (uris.isEmpty()) {
                cancel();
                return;
            }
            // Copying can take a while (videos), so it runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<Photo> photos = collect(uris);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (photos.isEmpty()) {
                                cancel();
                            } else {
                                deliver(photos);
                            }
                        }
                    });
                }
            }, "EasyPhotos").start();
        }
    }

    /**
     * Keeps what the settings allow (count, GIFs, videos and their length, the mixed-pick
     * limits) and copies each kept item into a file.
     */
    private ArrayList<Photo> collect(List<Uri> uris) {
        Intent intent = getIntent();
        int count = intent.getIntExtra(EXTRA_COUNT, 1);
        boolean gif = intent.getBooleanExtra(EXTRA_GIF, true);
        boolean video = intent.getBooleanExtra(EXTRA_VIDEO, false);
        boolean complex = intent.getBooleanExtra(EXTRA_COMPLEX, false);
        boolean singleType = intent.getBooleanExtra(EXTRA_SINGLE_TYPE, false);
        int videoCount = intent.getIntExtra(EXTRA_VIDEO_COUNT, 0);
        int pictureCount = intent.getIntExtra(EXTRA_PICTURE_COUNT, 0);
        int videoMaxSecond = intent.getIntExtra(EXTRA_VIDEO_MAX_SECOND, Integer.MAX_VALUE);

        ContentResolver resolver = getContentResolver();
        ArrayList<Photo> photos = new ArrayList<>();
        int videos = 0;
        int pictures = 0;
        Boolean firstIsVideo = null;
        for (Uri uri : uris) {
            // Picks beyond count are dropped without a word; EasyPhotos's album instead refuses
            // further selections once count is reached and tells the user so.
            if (photos.size() >= count) {
                break;
            }
            String type = resolver.getType(uri);
            if (type == null) {
                type = "image/jpeg";
            }
            boolean isVideo = type.startsWith("video");
            if (isVideo && !video) {
                continue;
            }
            if (!gif && type.equals("image/gif")) {
                continue;
            }
            if (complex) {
                if (singleType && firstIsVideo != null && firstIsVideo != isVideo) {
                    continue;
                }
                if (isVideo ? videos >= videoCount : pictures >= pictureCount) {
                    continue;
                }
            }
            File file;
            try {
                // Returned paths point to copies in the app's cache folder (file: URIs excepted),
                // whereas EasyPhotos gives the paths of the media files themselves.
                file = copyToFile(resolver, uri, type);
            } catch (IOException e) {
                continue;
            }
            if (isVideo && videoMaxSecond != Integer.MAX_VALUE && durationSeconds(file) > videoMaxSecond) {
                file.delete();
                continue;
            }
            if (firstIsVideo == null) {
                firstIsVideo = isVideo;
            }
            if (isVideo) {
                videos++;
            } else {
                pictures++;
            }
            photos.add(new Photo(file.getAbsolutePath(), type));
        }
        return photos;
    }

    private File copyToFile(ContentResolver resolver, Uri uri, String type) throws IOException {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        dir = new File(dir, "EasyPhotos");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String name = displayName(resolver, uri);
        if (name == null) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            name = System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension);
        }
        File file = new File(dir, System.nanoTime() + "_" + name.replace('/', '_'));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private static String displayName(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private static long durationSeconds(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    private void deliver(ArrayList<Photo> photos) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(RESULT_PHOTOS, photos);
        setResult(RESULT_OK, result);
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
