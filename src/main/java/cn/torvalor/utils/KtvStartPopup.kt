/*
 * A deprecated centered popup that fills its song, singer and host fields with fixed literal text
 * and draws two circular bordered avatars. The only argument is the context, so every instance
 * shows the same content. Its one interactive control is the close icon, which dismisses it.
 */
package cn.torvalor.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.app.utils.StringUtils
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.ixvafen.qianshou.R

@Deprecated(message = "废弃")
class KtvStartPopup(context: Context) : CenterPopupView(context), OnLazyClickListener {
    override fun getImplLayoutId(): Int {
        return R.layout.layout_cf2gp9
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.iv_popupKtvStart_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_popupKtvStart_songName).text = "H阿事实上"
        findViewById<TextView>(R.id.tv_popupKtvStart_songPerson).text = "演唱者：土豆"

        // Both avatars are requested with an empty image source and a 1 dp size converted to
        // pixels. Only the colour differs: white here, color_1eadfc for the host avatar.
        ImageUtils.showCircleBorderImage(
            context, findViewById<ImageView>(R.id.iv_popupKtvStart_avatar), "", 1,
            context.resources.getColor(R.color.color_white), StringUtils.Dp2Px(context, 1F)
        )
        ImageUtils.showCircleBorderImage(
            context, findViewById<ImageView>(R.id.iv_popupKtvStart_bossAvatar), "", 1,
            context.resources.getColor(R.color.color_1eadfc), StringUtils.Dp2Px(context, 1F)
        )
        findViewById<TextView>(R.id.tv_popupKtvStart_bossName).text = "淡定的小鱼"
    }

    override fun onLazyClick(v: View) {
        val id = v.id
        when (id) {
            // Only the close icon is wired to this handler, so any other id falls through without
            // effect.
            com.rallera.xindong.R.id.iv_popupKtvStart_close -> {
                dismiss()
            }
        }
    }
}
