/*
 * Opens the EasyPhotos album picker for images and, optionally, one video. When the caller is a
 * FragmentActivity, the file permissions are checked first. If they are not yet granted, the album
 * opens only from the grant callback. A plain Activity opens the album without any permission
 * step.
 */
package cn.torvalor.helper

import android.Manifest
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.github.elvodex.PermissionCallback
import com.github.elvodex.PermissionHelper
import com.github.elvodex.util.PermissionScene
import com.huantansheng.easyphotos.EasyPhotos

/**
 * 图片、视频选择
 */
object AlbumPickerHelper {

    /**
     * maxCount is the total number of items returned. When isExitVideo is true, one slot goes to
     * video and the rest to images. For example, maxCount 9 gives 1 video and 8 images, and
     * maxCount 1 gives 1 video and 0 images.
     */
    fun selectAlbumImage(activity: Activity, requestCode: Int, maxCount: Int = 1, isExitVideo: Boolean = false) {
        // PermissionHelper is built from a FragmentActivity, so only this branch can check or
        // request permissions.
        if (activity is FragmentActivity) {
            val mHelper = PermissionHelper(activity)
            // If the check passes, the album opens at once with no request dialog.
            if (PhotoPicker.getInstance().isGrantedFile(mHelper)) {
                EasyPhotos.createAlbum(activity, false, false, GlideImageEngine.getInstance()).setCount(maxCount)//需要返回的总数量
                        .setGif(false)//设置是否包含GIF图片
                        .setVideo(isExitVideo)//设置是否包含视频
                        .setOriginalMenu(false, false, "")//设置是否显示原图标志
                        .complexSelector(false, if (isExitVideo) 1 else 0, maxCount - if (isExitVideo) 1 else 0)//混合类型选择，分别传入视频和图片的数量
                        .start(requestCode)
            } else {
                // Only onGranted is overridden, so this callback opens the album only after a
                // grant, using the same builder chain as the other branches.
                mHelper.request(filePermissions, PermissionScene.camera_file_operate, object : PermissionCallback() {
                    override fun onGranted(vararg permissions: String) {
                        EasyPhotos.createAlbum(activity, false, false, GlideImageEngine.getInstance()).setCount(maxCount)//需要返回的总数量
                                .setGif(false)//设置是否包含GIF图片
                                .setVideo(isExitVideo)//设置是否包含视频
                                .setOriginalMenu(false, false, "")//设置是否显示原图标志
                                .complexSelector(false, if (isExitVideo) 1 else 0, maxCount - if (isExitVideo) 1 else 0)//混合类型选择，分别传入视频和图片的数量
                                .start(requestCode)
                    }
                })
            }
        } else {
            // A non-Fragment Activity opens the album directly, without checking or requesting any
            // permission.
            EasyPhotos.createAlbum(activity, false, false, GlideImageEngine.getInstance()).setCount(maxCount)//需要返回的总数量
                    .setGif(false)//设置是否包含GIF图片
                    .setVideo(isExitVideo)//设置是否包含视频
                    .setOriginalMenu(false, false, "")//设置是否显示原图标志
                    .complexSelector(false, if (isExitVideo) 1 else 0, maxCount - if (isExitVideo) 1 else 0)//混合类型选择，分别传入视频和图片的数量
                    .start(requestCode)
        }
    }

    /**
     * The request asks for CAMERA together with the storage permissions.
     */
    private val filePermissions: Array<String> = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    )

    private val mediaImagePermissions: Array<String> = arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.CAMERA,
    )
}
