// Replacement for EasyPhotos 3 (com.huantansheng.easyphotos), written from its callers: the pick's settings; start() opens the system album or camera through EasyPhotosActivity.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {
    private final Activity activity;
    private final Fragment fragment;
    private final boolean camera;
    private String fileProviderAuthority;
    private int count = 1;
    private boolean gif = true;
    private boolean video = false;
    private boolean complexSelector = false;
    private boolean singleType = false;
    private int complexVideoCount = 0;
    private int complexPictureCount = 0;
    private int videoMaxSecond = Integer.MAX_VALUE;

    private AlbumBuilder(Activity activity, Fragment fragment, boolean camera) {
        this.activity = activity;
        this.fragment = fragment;
        this.camera = camera;
    }

    public static AlbumBuilder createAlbum(Activity activity, Fragment fragment, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, fragment, false);
    }

    public static AlbumBuilder createCamera(Activity activity, Fragment fragment) {
        return new AlbumBuilder(activity, fragment, true);
    }

    /**
     * The FileProvider authority under which the camera writes its photo.
     */
    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    /**
     * Largest number of items picked.
     */
    public AlbumBuilder setCount(int selectorMaxCount) {
        this.count = selectorMaxCount;
        return this;
    }

    public AlbumBuilder setGif(boolean shouldShowGif) {
        this.gif = shouldShowGif;
        return this;
    }

    public AlbumBuilder setVideo(boolean shouldShowVideo) {
        this.video = shouldShowVideo;
        return this;
    }

    /**
     * The puzzle menu belongs to the library's own album screen; the system album has none.
     */
    public AlbumBuilder setPuzzleMenu(boolean shouldShowPuzzleMenu) {
        return this;
    }

    /**
     * The clean menu belongs to the library's own album screen; the system album has none.
     */
    public AlbumBuilder setCleanMenu(boolean shouldShowCleanMenu) {
        return this;
    }

    /**
     * The original-image menu belongs to the library's own album screen; the system album has
     * none.
     */
    public AlbumBuilder setOriginalMenu(boolean isChecked, boolean usable, String unusableHint) {
        return this;
    }

    /**
     * Picks pictures and videos together, at most videoCount videos and pictureCount pictures;
     * singleType keeps to the type of the first item picked.
     */
    public AlbumBuilder complexSelector(boolean singleType, int videoCount, int pictureCount) {
        this.complexSelector = true;
        this.singleType = singleType;
        this.complexVideoCount = videoCount;
        this.complexPictureCount = pictureCount;
        return this;
    }

    /**
     * Videos longer than this are left out.
     */
    public AlbumBuilder setVideoMaxSecond(int videoMaxSecond) {
        this.videoMaxSecond = videoMaxSecond;
        return this;
    }

    public void start(int requestCode) {
        Context context = activity != null ? activity : fragment.requireContext();
        Intent intent = new Intent(context, EasyPhotosActivity.class);
        intent.putExtra(EasyPhotosActivity.EXTRA_CAMERA, camera);
        intent.putExtra(EasyPhotosActivity.EXTRA_AUTHORITY, fileProviderAuthority);
        intent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
        intent.putExtra(EasyPhotosActivity.EXTRA_GIF, gif);
        intent.putExtra(EasyPhotosActivity.EXTRA_VIDEO, video);
        intent.putExtra(EasyPhotosActivity.EXTRA_COMPLEX, complexSelector);
        intent.putExtra(EasyPhotosActivity.EXTRA_SINGLE_TYPE, singleType);
        intent.putExtra(EasyPhotosActivity.EXTRA_VIDEO_COUNT, complexVideoCount);
        intent.putExtra(EasyPhotosActivity.EXTRA_PICTURE_COUNT, complexPictureCount);
        intent.putExtra(EasyPhotosActivity.EXTRA_VIDEO_MAX_SECOND, videoMaxSecond);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
