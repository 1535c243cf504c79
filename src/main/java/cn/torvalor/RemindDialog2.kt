/*
 * Shows a remind popup from a PopupConfig: a CDN image from toastImg, plus title, content and foot
 * texts where their views exist in layout_z1ye4e. address_tv opens the "address" page through
 * CommonHelper.toHtmlUrl, btn_close_active only closes, and both dismiss the dialog. A missing
 * config makes initView dismiss at once.
 */
package cn.torvalor

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.base.BaseDialogFragment
import cl.base.PopupConfig
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.isActivityDestroy
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvafen.qianshou.R

class RemindDialog2 : BaseDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(msgBean: PopupConfig?): RemindDialog2 {
            val dialog = RemindDialog2()
            dialog.remindMsgBean = msgBean
            return dialog
        }
    }

    /**
     * Filled only through newInstance; null makes initView close the dialog without binding any
     * views.
     */
    private var remindMsgBean: PopupConfig? = null

    private fun loadNormalDrawable(imageView: ImageView, imgUrl: String?) {
        val context = context
        // Loading is skipped only when a context exists and reports its activity destroyed; with
        // no context the request still goes to Glide.
        if (context != null && context.isActivityDestroy()) {
            return
        }
        // The URL is AppConfig.CND_BG plus the given path, and onResourceReady sets the drawable
        // directly.
        Glide.with(imageView).asDrawable().load(AppConfig.CND_BG + imgUrl).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                imageView.setImageDrawable(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    override fun initView(view: View) {
        if (remindMsgBean == null) {
            dismissAllowingStateLoss()
            return
        }
        val img = view.findViewById<View>(R.id.image_active) as ImageView
        // Each of the three text views is null-checked below, so one missing from the layout just
        // leaves its text unset.
        val layoutTitle = view.findViewById<TextView>(com.rallera.xindong.R.id.desc_tv)
        val btnCancel = view.findViewById<TextView>(R.id.bottom_content_tv)
        val txtTittle = view.findViewById<TextView>(com.push.R.id.title_tv)
        loadNormalDrawable(img, remindMsgBean?.toastImg)
        if (txtTittle != null) {
            txtTittle.text = remindMsgBean?.title
        }
        if (layoutTitle != null) {
            layoutTitle.text = remindMsgBean?.content
        }
        if (btnCancel != null) {
            btnCancel.text = remindMsgBean?.foot
        }
        view.findViewById<View>(R.id.address_tv).setOnClickListener {
            CommonHelper.toHtmlUrl(context, "address")
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.btn_close_active).setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_z1ye4e
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }
}
