/*
 * Shows an invitation card and lets the user either save it to the gallery or share an invite to
 * WeChat. The card holds the current user's avatar and name, a reward line from the message config
 * and a QR code. newInstance puts path, type and inviteCode2 into the Bundle, and initView reads
 * them back before it builds any text or URL. The QR URL is built from the page URL, the user id,
 * the encoded name and avatar, and fixed query pieces, then drawn into a bitmap. One click
 * listener serves both buttons, and each button dismisses the dialog after acting.
 */
package cn.torvalor

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cl.base.BaseDialogFragment
import cl.base.ShareEventBean
import cl.base.UserPrefs
import cl.app.utils.ImageFileUtils
import cl.app.utils.SpUtils
import cl.app.utils.SpannableBuilder
import cl.app.utils.StringUtils

import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.mvp.ApiRequester
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.GiftShopUtils
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.WxShare
import cn.torvalor.utils.WxShareHelper

import com.bumptech.glide.Glide
import com.github.elvodex.PermissionCallback
import com.github.elvodex.PermissionHelper
import com.github.elvodex.util.PermissionScene
import com.ixvafen.qianshou.R

/**
 * @description 邀请分享
 */
class InviteShareDialog : BaseDialogFragment() {
    /**
     * Passed unchanged as both arguments of CommonHelper.getHtmlUrl; it stays null when the Bundle
     * lacks it.
     */
    private var path: String? = null
    override fun getDimAmount(): Float = 0.5f

    override fun getLayoutRes(): Int = R.layout.layout_cvj5rr

    override fun isCanceledOnTouchOutside(): Boolean = true
    override fun getGravity(): Int = Gravity.CENTER

    /**
     * Selects the description text here and the share bean in shareToMiniWX (5 for 1, otherwise
     * 4). A Bundle without the key gives 0, which takes the "otherwise" branch.
     */
    private var type = 1  //1:邀请好友，其他:邀请回归
    @SuppressLint("CheckResult")
    override fun initView(view: View) {
        arguments?.let {
            path = it.getString("path")
            type = it.getInt("type")
            inviteCode2 = it.getString("inviteCode2")
        }
        val headIv = view.findViewById<ImageView>(R.id.head_iv)
        val contentTv = view.findViewById<TextView>(R.id.content_tv)
        val descTv = view.findViewById<TextView>(R.id.desc_tv)
        val saveTv = view.findViewById<ImageView>(R.id.save_tv)
        val shareTv = view.findViewById<ImageView>(R.id.share_tv)
        val qrcodeIv = view.findViewById<ImageView>(R.id.qrcode_iv)
        val contentCl = view.findViewById<View>(R.id.content_cl)

        val prizeContentTv = view.findViewById<TextView>(R.id.prize_content_tv)
        headIv.loadCircleImage(UserPrefs.getUserAvatar(), UserPrefs.getGender())
        contentTv.text = UserPrefs.getUserName()
        descTv.text = if (type == 1) "邀请你加入动心视频" else "邀请你回归动心视频"
        val config = AppConfigStore.getInstance().msgConfig
        //登录即领最高价值的惊喜礼物，速来~
        val bonus = config?.inviteAward
        // When the config or its inviteAward is null, a single space takes the place of the bonus
        // text.
        prizeContentTv.text = SpannableBuilder()
            .append("登录即领最高价值\n").append(bonus ?: " ")
            .setForegroundColor(Color.parseColor("#FFFB00"))
            .append("，速来~")
            .setForegroundColor(Color.WHITE)
            .create()

        //分享二维码
        val user = AppConfigStore.getInstance().user
        // The invite link uses the stored userId, replaced by the profile's niceUid whenever that
        // is non-empty.
        var uid = SpUtils.getString(context, "userId")
        if (user != null && StringUtils.isNotEmpty(user.niceUid)) {
            uid = user.niceUid
        }

        var userAvatar = UserPrefs.getUserAvatar()
        // A relative avatar gets the CDN prefix, so "a/1.jpg" becomes AppConfig.CND_AVATAR +
        // "a/1.jpg". Values starting with http, including https, are kept as they are.
        if (StringUtils.isNotEmpty(userAvatar)) {
            if (!userAvatar.startsWith("http")) {
                userAvatar = AppConfig.CND_AVATAR + userAvatar
            }
        } else {
            userAvatar = ""
        }

        val size = StringUtils.Dp2Px(context, 132f)
        val userName = SpUtils.getString(context, "userName")
        // The seven slots are filled in order. Only name and avatar are URL-encoded, so the page
        // URL, uid, H5_ENV fragment, source and inviteCode2 must already be query-safe. With uid
        // 42 the link reads "<page>&inviteCode=42&name=...".
        val shareSource = "%s&inviteCode=%s&name=%s&avatar=%s&%s&shareSource=%s&inviteCode2=%s"
        val shareSourceCid = "3000000000001_邀请好友_分享二维码"
        val finalUrl = String.format(shareSource,
            CommonHelper.getHtmlUrl(context, path, path),
            uid,
            java.net.URLEncoder.encode(userName.toString(), "UTF-8"),
            java.net.URLEncoder.encode(userAvatar.toString(), "UTF-8"),
            AppConfig.H5_ENV,
            shareSourceCid,
            inviteCode2 ?: "")
        val bitmap = GiftShopUtils.createQRCodeBitmap(finalUrl, size, size, "utf-8", null, "0", Color.BLACK, Color.WHITE)
        Glide.with(this).load(bitmap).into(qrcodeIv)

        userModel = ApiRequester()
        // Clicks that come within 500 ms of the previous one with the same view id are ignored.
        // The source view is matched by identity.
        val listener = View.OnClickListener { v ->
            if (!EventUtil.isFastClick(v.id.toString(), 500)) {
                if (v === saveTv) {
                    // checkPer leaves permissionHelper null when the top activity is not a
                    // FragmentActivity. In that case neither save branch runs, and the click only
                    // dismisses the dialog.
                    checkPer()
                    // The card is captured once, at its measured size, and cached in bmp.
                    // Bitmap.createBitmap throws when that width or height is zero, so the card
                    // must already be laid out.
                    if (bmp == null) {
                        bmp = Bitmap.createBitmap(contentCl.measuredWidth, contentCl.measuredHeight, Bitmap.Config.ARGB_8888)
                        //利用bitmap生成画布
                        val canvas = Canvas(bmp!!)
                        //把view中的内容绘制在画布上
                        contentCl.draw(canvas)
                    }
                    // If storage permission is held, the card is saved at once. Otherwise the
                    // permission is requested and the cached bmp is saved from the grant callback,
                    // while the dialog is dismissed without waiting for the answer.
                    if (permissionHelper != null && permissionHelper!!.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ImageFileUtils.saveBmp2Gallery(v.context, bmp, null)
                    } else if (permissionHelper != null) {
                        permissionHelper!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            PermissionScene.file_operate,
                            object : PermissionCallback() {
                                override fun onGranted(permissions: Array<String>) {
                                    ImageFileUtils.saveBmp2Gallery(v.context, bmp, null)
                                }
                            })
                    }
                    dismissAllowingStateLoss()
                } else if (v === shareTv) {
                    shareToMiniWX()
                    dismissAllowingStateLoss()
                }
            }
        }


        saveTv?.setOnClickListener(listener)
        shareTv?.setOnClickListener(listener)
    }

    internal var bmp: Bitmap? = null

    internal var permissionHelper: PermissionHelper? = null

    /**
     * Creates the helper lazily from the application's top activity and keeps it for later clicks.
     */
    internal fun checkPer() {
        if (permissionHelper == null) {
            val activity = TorvalorApplication.getTopActivity()
            if (activity is FragmentActivity) {
                permissionHelper = PermissionHelper(activity)
            }
        }
    }
    private var userModel: ApiRequester? = null
    private var inviteCode2: String? = null

    /**
     * Arguments are kept in the fragment's Bundle, so a dialog the system recreates gets them
     * back; initView reads them into the fields.
     */
    companion object {
        @JvmStatic
        fun newInstance(pathType: String, typeIn: Int, inviteCode: String?): InviteShareDialog {
            val dialog = InviteShareDialog()
            dialog.arguments = Bundle().apply {
                putString("path", pathType)
                putInt("type", typeIn)
                putString("inviteCode2", inviteCode)
            }
            return dialog
        }
    }

    /**
     * 调用微信小程序方法
     */
    fun shareToMiniWX() {
        // The share text and image come from the bean WxShareHelper returns; the image URL is
        // AppConfig.CND_SHARE followed by the bean's img.
        val shareBeanData = WxShareHelper.getShareBeanData(if (type == 1) 5 else 4)
        val wxShareBuilder = WxShare.WxBuilder()
            .setShareTag("")
            .setWxContent(shareBeanData.content)
            .setWxShareImagePath(AppConfig.CND_SHARE+shareBeanData.img)
        // This code comes from UserPrefs and goes into the ShareEventBean, whereas inviteCode2
        // travels inside sharePath.
        val inviteCode = UserPrefs.getInviteCode()

        //分享地址拼接-分享来源
        val builder = StringBuilder()
        // With inviteCode2 "AB12", sharePath reads "&shareId=1000001&inviteCode2=AB12".
        builder.append("&shareId=1000001").append("&inviteCode2=$inviteCode2")
        val sharePath = builder.toString()
        wxShareBuilder.setShareEventBean(ShareEventBean("3000000000000","邀请好友","分享微信好友","&shareSource=3000000000001_","",inviteCode,sharePath))
            .setShare(shareBeanData).build().shareToWx()
    }
}
