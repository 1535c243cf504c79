/*
 * Centered XPopup that shows a singing score. onCreate fills the title from HTML with coloured
 * font spans and draws a circular avatar from a local mipmap with a white border one dp wide. It
 * also sets fixed literal score and gift counts. Clicking the close icon dismisses the popup
 * through onLazyClick, which is registered as its listener in onCreate.
 */
package cn.torvalor.utils

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.app.utils.StringUtils
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.ixvafen.qianshou.R

class SingScorePopup(context: Context) : CenterPopupView(context), OnLazyClickListener {

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.iv_popupSingScore_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_popupSingScore_title).text = Html.fromHtml("恭喜<font color='#00A6E1'>翠花翠花</font><font color='#484848'>的《曾经的你》</font>")
        ImageUtils.setBorderCircleImage(context, R.mipmap.res_ijsd0dov, findViewById<ImageView>(R.id.iv_popupSingScore_avatar),StringUtils.Dp2Px(context,1f),Color.WHITE)
        findViewById<TextView>(R.id.tv_popupSingScore_scoreNum).text = "100"
        findViewById<TextView>(R.id.tv_popupSingScore_giftNum).text = "1098"
    }

    override fun onLazyClick(v: View) {
        if (v.id == com.rallera.xindong.R.id.iv_popupSingScore_close) {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.layout_spvk9p

}
