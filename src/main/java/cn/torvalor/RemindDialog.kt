/*
 * Shows a remind popup built from a PopupConfig, with an image from the CDN base plus toastImg,
 * optional content text and a close button. newInstance hands in the config. initView closes the
 * dialog at once when the config is missing; otherwise it loads the image and wires the clicks.
 * Tapping the image may open toastUrl, and it always dismisses.
 */
package cn.torvalor

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.base.BaseDialogFragment
import cl.base.PopupConfig
import cl.app.utils.StringUtils
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.isActivityDestroy
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvafen.qianshou.R

class RemindDialog : BaseDialogFragment() {
    /**
     * Set only by newInstance; a dialog built any other way keeps null here and dismisses itself
     * in initView.
     */
    private var remindMsgBean: PopupConfig? = null

    companion object {
        @JvmStatic
        fun newInstance(remindMsgBean: PopupConfig?): RemindDialog {
            val dialog = RemindDialog()
            dialog.remindMsgBean = remindMsgBean
            return dialog
        }
    }

    /**
     * Loads into a CustomTarget and sets the drawable by hand once it is ready; the URL is
     * AppConfig.CND_BG followed by the given path.
     */
    private fun loadNormalDrawable(view: ImageView, url: String?) {
        // skip loading once the hosting activity is gone
        context?.let {
            if (it.isActivityDestroy()) {
                return
            }
        }
        // With no context attached the let block is skipped and the load still starts.
        Glide.with(view)
            .asDrawable()
            .load(AppConfig.CND_BG + url)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    view.setImageDrawable(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_fy9wbp
    }

    override fun initView(view: View) {
        if (remindMsgBean == null) {
            dismissAllowingStateLoss()
            return
        }
        val img = view.findViewById<ImageView>(R.id.img)
        loadNormalDrawable(img, remindMsgBean?.toastImg)
        img.setOnClickListener(View.OnClickListener {
            // Every jumpType but 1 opens toastUrl when it is non-empty; with jumpType 1 the tap
            // only closes the dialog.
            if (remindMsgBean?.jumpType != 1) {
                //跳转H5
                if (StringUtils.isNotEmpty(remindMsgBean?.toastUrl)) {
                    WebPageActivity.startActivity(context, remindMsgBean?.toastUrl)
                }
            }
            dismissAllowingStateLoss()
        })
        //弹窗内容
        val contentTv = view.findViewById<TextView>(com.push.R.id.content_tv)
        // GONE rather than INVISIBLE, so null or empty content takes no space in the layout.
        contentTv.visibility = if (StringUtils.isNotEmpty(remindMsgBean?.content)) View.VISIBLE else View.GONE
        contentTv.text = remindMsgBean?.content
        //关闭
        view.findViewById<View>(R.id.close_view).setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun getDimAmount(): Float {
        return 0.6f
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }
}
