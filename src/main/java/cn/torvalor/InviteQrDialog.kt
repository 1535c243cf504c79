/*
 * Shows a centered dialog with a QR code for an invite link and lets the user save the dialog's
 * content as an image. initView builds the link from the current user's invite code, name and
 * avatar, renders it into a square bitmap with GiftShopUtils and loads that bitmap into the image
 * view through Glide. A tap on the save view snapshots the content layout into bmp. It then writes
 * bmp to the gallery at once if storage write permission is held, or from the permission callback
 * otherwise, and closes the dialog.
 */
package cn.torvalor

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import java.net.URLEncoder

import androidx.fragment.app.FragmentActivity

import cl.base.BaseDialogFragment
import cl.base.UserPrefs
import cl.app.utils.ImageFileUtils
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils

import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.mvp.ApiRequester
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.GiftShopUtils
import cn.torvalor.utils.downloadApp

import com.bumptech.glide.Glide
import com.github.elvodex.PermissionCallback
import com.github.elvodex.PermissionHelper
import com.github.elvodex.util.PermissionScene
import com.ixvafen.qianshou.R

class InviteQrDialog : BaseDialogFragment() {
    private var userModel: ApiRequester? = null
    /**
     * Created lazily by checkPer from the top activity; it stays null when that activity is not a
     * FragmentActivity.
     */
    var permissionHelper: PermissionHelper? = null
    /**
     * Snapshot of the content layout; once drawn it is reused on later taps instead of being
     * redrawn.
     */
    var bmp: Bitmap? = null

    override fun getLayoutRes(): Int = R.layout.layout_k3b9ud

    override fun getDimAmount(): Float = 0.5f


    override fun getGravity(): Int = Gravity.CENTER

    override fun isCanceledOnTouchOutside(): Boolean = true

    override fun initView(view: View) {
        val save_tv = view.findViewById<ImageView>(R.id.save_tv)
        val qrcode_iv = view.findViewById<ImageView>(R.id.qrcode_iv)
        val content_cl = view.findViewById<View>(R.id.content_cl)
        val userBean = AppConfigStore.getInstance().user
        // The stored "userId" is the default invite code, replaced by the user's niceUid whenever
        // that is non-empty.
        var inviteNo = SpUtils.getString(context, "userId")
        if (userBean != null && StringUtils.isNotEmpty(userBean.niceUid)) {
            inviteNo = userBean.niceUid
        }
        var userAvatar = UserPrefs.getUserAvatar()
        // Avatars not starting with "http" get the AppConfig.CND_AVATAR prefix, so "a/b.png"
        // becomes CND_AVATAR + "a/b.png"; a missing avatar becomes an empty string, so the avatar
        // parameter is still present in the link.
        if (StringUtils.isNotEmpty(userAvatar)) {
            if (!userAvatar!!.startsWith("http")) {
                userAvatar = AppConfig.CND_AVATAR + userAvatar
            }
        } else {
            userAvatar = ""
        }
        // Width and height of the QR bitmap, 132dp converted to this device's pixels.
        val qrCodeBitSize = StringUtils.Dp2Px(context, 132f)
        val userName = SpUtils.getString(context, "userName")
        val downHtmlUrl = CommonHelper.getHtmlUrl(
            context, "downloadApp", downloadApp
        )
        // Name and avatar are URL-encoded as UTF-8 because they can hold spaces, non-ASCII text or
        // slashes, while the invite code and H5_ENV go in unencoded; every parameter is appended
        // with a leading "&" and no "?" is added.
        val inviteUrl = String.format(
            "%s&inviteCode=%s&name=%s&avatar=%s&%s&shareSource=%s", downHtmlUrl,
            inviteNo, URLEncoder.encode(userName.toString(), "UTF-8"),
            URLEncoder.encode(userAvatar.toString(), "UTF-8"), AppConfig.H5_ENV,
            "3000000000001" + "_" + "邀请好友" + "_" + "分享二维码"
        )
        val bitmap = GiftShopUtils.createQRCodeBitmap(
            inviteUrl, qrCodeBitSize, qrCodeBitSize, "utf-8", null, "0",
            Color.BLACK, Color.WHITE
        )
        Glide.with(this).load(bitmap).into(qrcode_iv)
        userModel = ApiRequester()
        save_tv?.setOnClickListener {
            // Taps within 500 ms of the previous one, keyed by the view id, are ignored so one
            // double tap cannot start two saves.
            if (EventUtil.isFastClick(it.id.toString(), 500)) return@setOnClickListener
            if (it === save_tv) {
                // Runs first so that permissionHelper exists, where the top activity allows it,
                // before the grant check below.
                checkPer()
                if (bmp == null) {
                    // Uses the measured size of the content layout, so the image matches the
                    // dialog content as laid out, QR code included.
                    bmp = Bitmap.createBitmap(
                        content_cl.measuredWidth, content_cl.measuredHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bmp!!)
                    content_cl.draw(canvas)
                }
                // With write permission already held the image is saved at once; otherwise it is
                // saved only in onGranted, after the user allows the request.
                if (permissionHelper != null && permissionHelper!!.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ImageFileUtils.saveBmp2Gallery(it.context, bmp, null)
                } else permissionHelper?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    PermissionScene.file_operate,
                    object : PermissionCallback() {
                        override fun onGranted(grantedPermissionArray: Array<String>) {
                            ImageFileUtils.saveBmp2Gallery(it.context, bmp, null)
                        }
                    })
                // Dismisses right after the save or the request starts, without waiting for the
                // callback; the callback still holds the captured bmp and the clicked view's
                // context.
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Builds the helper at most once and only when the top activity is a FragmentActivity;
     * otherwise the field is left null.
     */
    internal fun checkPer() {
        if (permissionHelper == null) {
            val activity = TorvalorApplication.getTopActivity()
            if (activity is FragmentActivity) {
                permissionHelper = PermissionHelper(activity)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): InviteQrDialog {
            return InviteQrDialog()
        }
    }
}
