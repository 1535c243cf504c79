/*
 * Launches single-image camera capture or single-image album picking through EasyPhotos, first
 * making sure the needed runtime permissions are granted. Each entry point picks a permission set
 * by API level. If every permission in the set is granted it launches at once; otherwise it
 * requests the set and launches from the grant callback. The Activity and Fragment overloads
 * follow the same flow. An Activity that is not a FragmentActivity skips the permission step,
 * because PermissionHelper is built here only from a FragmentActivity or a Fragment. The class is
 * used as a lazily created process-wide singleton.
 */
package cn.torvalor.helper;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.huantansheng.easyphotos.EasyPhotos;

public class PhotoPicker {
    /**
     * Passed to every camera launch as the FileProvider authority for the capture file, so it has
     * to match a provider declared by the app.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.rallera.xindong.fileprovider";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static PhotoPicker instance;
    /**
     * Permission set used below API 33: camera plus external storage read and write.
     */
    public final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Permission set used from API 33 up, where READ_MEDIA_IMAGES takes the place of the storage
     * pair.
     */
    public final String[] mediaImagePermissions = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};

    /**
     * The outer null check avoids locking once the instance exists. The inner check, made under
     * the lock, stops two threads that both saw null from each creating an instance.
     */
    public static PhotoPicker getInstance() {
        if (null == instance) {
            synchronized (PhotoPicker.class) {
                if (null == instance) {
                    instance = new PhotoPicker();
                }
            }
        }
        return instance;
    }

    /**
     * Reports whether the whole set for the current API level is granted, using the same threshold
     * as the launch methods. For example, on API 34 it checks only CAMERA and READ_MEDIA_IMAGES.
     */
    public boolean isGrantedFile(PermissionHelper helper) {
        return isGranted(helper, android.os.Build.VERSION.SDK_INT >= 33 ? mediaImagePermissions : permissions);
    }

    /**
     * Returns true only if every listed permission is granted. The loop does not stop at the first
     * denial, but the result is the same. An empty array yields true.
     */
    public boolean isGranted(PermissionHelper helper, String... permission) {
        boolean isG = true;
        for (String s : permission) {
            if (!helper.isGranted(s)) isG = false;
        }
        return isG;
    }

    /**
     * Opens the camera for one photo; the launch is started from the activity with the given
     * requestCode.
     */
    public void singleCreateCamera(Activity activity, int requestCode) {
        if (activity instanceof FragmentActivity) {
            PermissionHelper helper = new PermissionHelper((FragmentActivity) activity);
            // Picks mediaImagePermissions on API 33 and up and permissions below it. Keep this threshold in
            // step with the contents of the two arrays.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                if (isGranted(helper, mediaImagePermissions)) {
                    EasyPhotos.createCamera(activity, false)
                            .setFileProviderAuthority(FILE_PROVIDER_AUTHORITY)
                            .start(requestCode);
                } else {
                    // Only onGranted is overridden. If the request is denied, nothing launches and
                    // the caller gets no result under requestCode.
                    helper.request(mediaImagePermissions, PermissionScene.camera_file_operate, new PermissionCallback() {
                        @Override
                        public void onGranted(String[] permissions) {
                            EasyPhotos.createCamera(activity, false)
                                    .setFileProviderAuthority(FILE_PROVIDER_AUTHORITY)
                                    .start(requestCode);
                        }
                    });
                }
            } else {
                // Below 33 all three permissions must be granted. A device that holds CAMERA but
                // not storage still goes through the request.
                if (isGranted(helper, permissions)) {
                    EasyPhotos.createCamera(activity, false)
                            .setFileProviderAuthority(FILE_PROVIDER_AUTHORITY)
                            .start(requestCode);
                } else {
                    helper.request(permissions, PermissionScene.camera_file_operate, new PermissionCallback() {
                        @Override
                        public void onGranted(String[] permissions) {
                            EasyPhotos.createCamera(activity, false)
                                    .setFileProviderAuthority(FILE_PROVIDER_AUTHORITY)
                                    .start(requestCode);
                        }
                    });
                }
            }
        } else {
            // A plain Activity gets no permission check, and the camera opens straight away.
            EasyPhotos.createCamera(activity, false)
                    .setFileProviderAuthority(FILE_PROVIDER_AUTHORITY)
                    .start(requestCode);
        }
    }

    /**
     * Fragment version of the camera launch. The fragment owns both the permission request and the
     * launch with requestCode, and the API-level choice matches the Activity overload.
     */
    public void singleCreateCamera(Fragment fragment, int requestCode) {
        PermissionHelper helper = new PermissionHelper(fragment);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            if (isGranted(helper, mediaImagePermissions)) {
                EasyPhotos.createCamera(fragment, false)
                        .setFileProviderAuthority(FILE_PROVIDER_AUTHORITY)
                        .start(requestCode);
            } else {
                // As in the Activity overload, denial leaves the camera unopened with no callback
                // to the caller.
                helper.request(mediaImagePermissions, PermissionScene.camera_file_operate, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        EasyPhotos.createCamera(fragment, false)
                                .setFileProviderAuthority(FILE_PROVIDER_AUTHORITY)
                                .start(requestCode);
                    }
                });
            }
        } else {
            if (isGranted(helper, permissions)) {
                EasyPhotos.createCamera(fragment, false)
                        .setFileProviderAuthority(FILE_PROVIDER_AUTHORITY)
                        .start(requestCode);
            } else {
                helper.request(permissions, PermissionScene.camera_file_operate, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        EasyPhotos.createCamera(fragment, false)
                                .setFileProviderAuthority(FILE_PROVIDER_AUTHORITY)
                                .start(requestCode);
                    }
                });
            }
        }
    }

    /**
     * Opens the album limited to a single still image. GIF, video, puzzle, clean and
     * original-image options are all switched off, and the given text is the hint for the disabled
     * original-image option. The permission flow mirrors the camera launch.
     */
    public void singleCreateAlbum(Activity activity, int requestCode) {
        if (activity instanceof FragmentActivity) {
            PermissionHelper helper = new PermissionHelper((FragmentActivity) activity);
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                if (isGranted(helper, mediaImagePermissions)) {
                    EasyPhotos.createAlbum(activity, false, false, GlideImageEngine.getInstance())
                            .setCount(1).setGif(false).setVideo(false).setPuzzleMenu(false)
                            .setCleanMenu(false).setOriginalMenu(false, false, "暂不支持选择原图")
                            .start(requestCode);
                } else {
                    // The grant callback repeats the exact builder chain of the granted branch, so
                    // a change to the album options has to be made in every copy in this class.
                    helper.request(mediaImagePermissions, PermissionScene.camera_file_operate, new PermissionCallback() {
                        @Override
                        public void onGranted(String[] permissions) {
                            EasyPhotos.createAlbum(activity, false, false, GlideImageEngine.getInstance())
                                    .setCount(1).setGif(false).setVideo(false).setPuzzleMenu(false)
                                    .setCleanMenu(false).setOriginalMenu(false, false, "暂不支持选择原图")
                                    .start(requestCode);
                        }
                    });
                }
            } else {
                if (isGranted(helper, permissions)) {
                    EasyPhotos.createAlbum(activity, false, false, GlideImageEngine.getInstance())
                            .setCount(1).setGif(false).setVideo(false).setPuzzleMenu(false)
                            .setCleanMenu(false).setOriginalMenu(false, false, "暂不支持选择原图")
                            .start(requestCode);
                } else {
                    helper.request(permissions, PermissionScene.camera_file_operate, new PermissionCallback() {
                        @Override
                        public void onGranted(String[] permissions) {
                            EasyPhotos.createAlbum(activity, false, false, GlideImageEngine.getInstance())
                                    .setCount(1).setGif(false).setVideo(false).setPuzzleMenu(false)
                                    .setCleanMenu(false).setOriginalMenu(false, false, "暂不支持选择原图")
                                    .start(requestCode);
                        }
                    });
                }
            }
        } else {
            // As with the camera, a non-FragmentActivity opens the album without any permission
            // check.
            EasyPhotos.createAlbum(activity, false, false, GlideImageEngine.getInstance())
                    .setCount(1).setGif(false).setVideo(false).setPuzzleMenu(false)
                    .setCleanMenu(false).setOriginalMenu(false, false, "暂不支持选择原图")
                    .start(requestCode);
        }
    }

    /**
     * Fragment version of the album launch, using the same option chain and the same API-level
     * permission choice as the Activity overload.
     */
    public void singleCreateAlbum(Fragment fragment, int requestCode) {
        PermissionHelper helper = new PermissionHelper(fragment);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            if (isGranted(helper, mediaImagePermissions)) {
                EasyPhotos.createAlbum(fragment, false, false, GlideImageEngine.getInstance())
                        .setCount(1).setGif(false).setVideo(false).setPuzzleMenu(false)
                        .setCleanMenu(false).setOriginalMenu(false, false, "暂不支持选择原图")
                        .start(requestCode);
            } else {
                // If the request is denied, the album is never opened and no result reaches the
                // fragment.
                helper.request(mediaImagePermissions, PermissionScene.camera_file_operate, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        EasyPhotos.createAlbum(fragment, false, false, GlideImageEngine.getInstance())
                                .setCount(1).setGif(false).setVideo(false).setPuzzleMenu(false)
                                .setCleanMenu(false).setOriginalMenu(false, false, "暂不支持选择原图")
                                .start(requestCode);
                    }
                });
            }
        } else {
            if (isGranted(helper, permissions)) {
                EasyPhotos.createAlbum(fragment, false, false, GlideImageEngine.getInstance())
                        .setCount(1).setGif(false).setVideo(false).setPuzzleMenu(false)
                        .setCleanMenu(false).setOriginalMenu(false, false, "暂不支持选择原图")
                        .start(requestCode);
            } else {
                helper.request(permissions, PermissionScene.camera_file_operate, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        EasyPhotos.createAlbum(fragment, false, false, GlideImageEngine.getInstance())
                                .setCount(1).setGif(false).setVideo(false).setPuzzleMenu(false)
                                .setCleanMenu(false).setOriginalMenu(false, false, "暂不支持选择原图")
                                .start(requestCode);
                    }
                });
            }
        }

    }
}
