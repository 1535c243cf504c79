/*
 * Shows a centered image popup described by a PopupConfig. Tapping the image may open toastUrl in
 * WebPageActivity, and the close button appears unless the config is forced. newInstance sets the
 * config as a plain field, so initView dismisses at once when it is null, which also happens after
 * a recreation. Opening a page depends on isEnableJump for the web activities already in the
 * stack.
 */
package cn.torvalor

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import cl.app.utils.StringUtils
import cl.base.ActivityTrackingApp
import cl.base.BaseDialogFragment
import cl.base.PopupConfig
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.isActivityDestroy
import cn.torvalor.utils.MultiOpenChecker
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvafen.qianshou.R

class RemindMsgDialog2 : BaseDialogFragment() {
    private var remindMsgBean: PopupConfig? = null

    private fun getTargetHeight(originW: Int, originHei: Int, targetW: Int): Int {
        val originWidth = originW
        var originHeight = originHei
        if (originHeight <= 0) originHeight = 1
        val scale = originWidth * 1.0 / originHeight
        val scaleFloat = scale.toFloat()
        return if (scaleFloat == 0.0f) targetW / 1 else (targetW / scaleFloat).toInt()
    }

    private fun loadNormalDrawable(imageView: ImageView, url: String?) {
        val context = context
        // The load is skipped when isActivityDestroy reports the host as destroyed; with no
        // context attached the load still goes ahead.
        if (context != null && context.isActivityDestroy()) return
        // Glide.with(imageView) ties the request to the view's lifecycle, and the URL is the CDN
        // base followed by the given name.
        Glide.with(imageView).asDrawable().load(AppConfig.CND_BG + url).into(object :
            CustomTarget<Drawable>() {
            override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable?>?) {
                imageView.setImageDrawable(drawable)
            }
            // Nothing is cleared here, so the image keeps its last drawable when the request is
            // released.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    override fun initView(view: View) {
        if (remindMsgBean == null) {
            dismissAllowingStateLoss()
            return
        }
        val imgCls = view.findViewById<ImageView>(R.id.img)
        loadNormalDrawable(imgCls, remindMsgBean?.toastImg)

        imgCls.setOnClickListener {
            //跳转类型为1时不在此处跳转
            if (remindMsgBean?.jumpType != 1 && StringUtils.isNotEmpty(remindMsgBean?.toastUrl)) {
                val h5Activity = ActivityTrackingApp.getStackActivity(H5WebActivity::class.java)
                val webView = ActivityTrackingApp.getStackActivity(WebPageActivity::class.java)
                // Both lookups must pass: an activity of either type already in the stack blocks
                // the jump unless it supports opening this URL again.
                if (isEnableJump(h5Activity) && isEnableJump(webView)) {
                    WebPageActivity.startActivity(context, remindMsgBean?.toastUrl)
                }
            }
            // The dialog closes on every image tap, whether or not a page was opened.
            dismissAllowingStateLoss()
        }

        val iconClose = view.findViewById<ImageView>(R.id.btn_close_iv)
        // A forced popup hides its close button and ignores outside taps, which leaves the image
        // tap as its dismiss handler in this code.
        iconClose.visibility = if (remindMsgBean?.isForce == true) View.GONE else View.VISIBLE
        iconClose.setOnClickListener {  dismissAllowingStateLoss() }
    }

    private fun isEnableJump(activityTop: Activity?): Boolean {
        var isSupport = true
        if (activityTop != null) {
            isSupport =
                (activityTop is MultiOpenChecker && activityTop.isSupportMultiOpen(remindMsgBean?.toastUrl))
        }
        return isSupport
    }

    companion object {
        @JvmStatic
        fun newInstance(remindMsgBean: PopupConfig?): RemindMsgDialog2 {
            return RemindMsgDialog2().apply {
                this.remindMsgBean= remindMsgBean
            }
        }
    }

    override fun getDimAmount(): Float {
        return 0.6f
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }


    override fun getLayoutRes(): Int {
        return R.layout.layout_4paqiv
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }
}
