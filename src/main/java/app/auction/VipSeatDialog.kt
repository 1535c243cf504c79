/*
 * Full-screen dialog for one VIP seat that lets the user toggle the mic or remove the user from
 * the seat. Callers set mute and uid with setData before it is shown. Each of the two action
 * buttons posts an EventBus message carrying uid and then dismisses; the close button only
 * dismisses.
 */
package app.auction

import android.os.Bundle
import android.view.View

import cl.base.BaseDialogFragment

import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.EventUtil
import cn.torvalor.views.IconTitleItemView

import com.ixvafen.qianshou.R

import org.greenrobot.eventbus.EventBus

/**
 * 拍卖VIP位操作提示
 */
class VipSeatDialog : BaseDialogFragment() {
    private var mute = false

    //要操作的vip对象id
    var uid: String? = null

    fun setData(mute: Boolean, uid: String?): VipSeatDialog {
        this.mute = mute
        this.uid = uid
        // Returns this for chaining.
        return this
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_cteiqm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, hence onCreate rather than initView.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun initView(view: View) {
        val vMic = view.findViewById<IconTitleItemView>(R.id.mic_view)
        val vOffSeat = view.findViewById<IconTitleItemView>(R.id.off_seat_view)
        val vClose = view.findViewById<View>(com.push.R.id.tv_sure)
        vMic.setTitle(if (mute) "闭麦" else "开麦")
        vMic.setImageDrawable(if (mute) R.drawable.res_sp6x15c4 else R.drawable.res_xkdn6qcy)
        val listener = View.OnClickListener {
            // Clicks that EventUtil.isFastClick flags for this view id with 500 are dropped.
            if (EventUtil.isFastClick(it.id.toString(), 500)) {
                return@OnClickListener
            }
            if (it == vMic) {
                // uid must be non-null here, as the cast to Any throws on null.
                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ROOM_AUC_USER_OFF_AUDIO, uid as Any))
                dismissAllowingStateLoss()
            } else if (it == vOffSeat) {
                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ROOM_AUC_USER_OFF_MIC, uid as Any, "vip"))
                dismissAllowingStateLoss()
            } else if (it == vClose) {
                dismissAllowingStateLoss()
            }
        }
        arrayOf<View?>(vMic, vOffSeat, vClose).forEach {
            it?.setOnClickListener(listener)
        }
    }
}
