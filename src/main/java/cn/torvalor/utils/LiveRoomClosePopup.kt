/*
 * A deprecated centered popup that shows fixed summary text and an avatar. It is sized to the
 * window width and to the window height plus 100. Its close icon finishes the host activity and
 * then dismisses the popup.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.ixvafen.qianshou.R

@Deprecated("废弃")
class LiveRoomClosePopup(context: Context, private val mRoomType: Int = 1) : CenterPopupView(context), OnLazyClickListener {

    override fun getImplLayoutId() = R.layout.popup_close_live

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.iv_popupCloseLive_close).setOnClickListener(this)

        ImageUtils.showCircleImage(context,findViewById<ImageView>(R.id.iv_popupCloseLive_avatar),"",1)


        findViewById<TextView>(R.id.tv_popupCloseLive_time).text = "本场K歌89分钟"
        findViewById<TextView>(R.id.tv_popupCloseLive_inCome).text = "200"
        findViewById<TextView>(R.id.tv_popupCloseLive_exceed).text = "超过了50%的主播"
    }


    override fun getPopupHeight(): Int {
        // The height is 100 more than the window, so a window 2000 high gives 2100. The max height
        // matches it.
        return DeviceUtils.getWindowHeight(context) + 100
    }

    override fun getMaxHeight(): Int {
        return DeviceUtils.getWindowHeight(context) + 100
    }

    override fun getMaxWidth(): Int {
        return DeviceUtils.getWindowWidth(context)
    }

    override fun getPopupWidth(): Int {
        return DeviceUtils.getWindowWidth(context)
    }


    override fun onLazyClick(v: View) {
        when(v.id) {
            // The context must be an Activity, otherwise this cast throws ClassCastException
            // before dismiss runs.
            com.rallera.xindong.R.id.iv_popupCloseLive_close -> {
                (context as Activity).finish()
                dismiss()
            }
        }
    }
    
}
