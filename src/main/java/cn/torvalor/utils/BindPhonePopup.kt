/*
 * A centered popup that offers to bind a phone number. Cancel only closes it. Confirm passes the
 * optional presenter to OneKeyBindHelper.bindPhone and then closes it. The two rule links each
 * open WebPageActivity with a URL read from SpUtils, and fall back to `agreement` or `privacy`
 * when the stored value is empty.
 */
package cn.torvalor.utils

import android.content.Context
import android.view.View
import android.widget.TextView

import cl.app.utils.SpUtils
import cl.app.utils.StringUtils

import cn.torvalor.WebPageActivity
import cn.torvalor.helper.OneKeyBindHelper
import cn.torvalor.mvp.UserPresenter

import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.ixvafen.qianshou.R

/**
 * mUserPresenter may be null; it is handed unchanged to the bind helper on confirm.
 */
class BindPhonePopup(context: Context, private val mUserPresenter: UserPresenter? = null) : CenterPopupView(context), OnLazyClickListener {

    /**
     * All four views share this popup as their listener, so every tap is routed by view id through
     * onLazyClick.
     */
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.item_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.item_confirm).setOnClickListener(this)

        findViewById<TextView>(R.id.btn_rule_service).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_rule_private).setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.item_cancel -> dismiss()
            R.id.item_confirm -> {
                // The bind call is started before the popup closes, using the popup's context.
                OneKeyBindHelper.bindPhone(context, mUserPresenter)
                dismiss()
            }
            R.id.btn_rule_service -> {
                // The stored URL under "key_service" wins when non-empty, otherwise the
                // `agreement` value is opened.
                val urlService = SpUtils.getString(context, "key_service")
                if (StringUtils.isNotEmpty(urlService)) {
                    WebPageActivity.startActivity(context, urlService)
                } else WebPageActivity.startActivity(context, agreement)
            }
            R.id.btn_rule_private -> {
                //隐私
                val urlPrivate = SpUtils.getString(context, "key_privacy")
                if (StringUtils.isNotEmpty(urlPrivate)) {
                    WebPageActivity.startActivity(context, urlPrivate)
                } else WebPageActivity.startActivity(context, privacy)
            }
        }
    }


    override fun getMaxWidth(): Int {
        // The window width minus a fixed 100 px margin, e.g. a 1080 px window gives a 980 px
        // maximum popup width.
        return DeviceUtils.getWindowWidth(context) - 100
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_861pxi
    }

}
