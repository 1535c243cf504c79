/*
 * Shows a centred, half-dimmed picture that opens the "vipRank" page through
 * CommonHelper.toHtmlUrl when tapped, then closes. When its view is built, it stores true in
 * AppConfigStore under a key made from the current uid.
 */
package cn.torvalor

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import cl.base.BaseDialogFragment
import cl.base.UserPrefs
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.loadNormalImage
import com.ixvafen.qianshou.R

class LevelNoticeDialog : BaseDialogFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.layout_5yikwc
    }

    override fun initView(view: View) {
        val iv = view.findViewById<ImageView>(R.id.img)
        iv.loadNormalImage(AppConfig.CND_BG + "qqs_bg_leavel_oldUserToast_v2.png")
        iv.setOnClickListener {
            // Opening the page comes before dismissing, while the fragment still has its context.
            CommonHelper.toHtmlUrl(context, "vipRank")
            dismissAllowingStateLoss()
        }
        // The flag is written on display, not on tap; for example, uid 42 gives the key
        // "42_level_notice".
        AppConfigStore.getInstance().saveBooleanValue("${UserPrefs.getUid()}_level_notice", true)
    }

    companion object {
        @JvmStatic
        fun newInstance(): LevelNoticeDialog {
            return LevelNoticeDialog()
        }
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }
}
