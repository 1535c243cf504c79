// Replacement for EasyPhotos 3 (com.huantansheng.easyphotos), written from its callers: starts an album pick or a camera shot; the result comes back to the caller's onActivityResult.
package com.huantansheng.easyphotos;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    private EasyPhotos() {
    }

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean isCompress, ImageEngine imageEngine) {
        return AlbumBuilder.createAlbum(activity, null, imageEngine);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, boolean isCompress, ImageEngine imageEngine) {
        return AlbumBuilder.createAlbum(null, fragment, imageEngine);
    }

    public static AlbumBuilder createCamera(Activity activity, boolean isCompress) {
        return AlbumBuilder.createCamera(activity, null);
    }

    public static AlbumBuilder createCamera(Fragment fragment, boolean isCompress) {
        return AlbumBuilder.createCamera(null, fragment);
    }
}
