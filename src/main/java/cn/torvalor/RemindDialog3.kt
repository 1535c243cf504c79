/*
 * Shows a centered dialog with a diamond amount taken from a RemindMsgBean, plus invite and close
 * buttons. newInstance stores the bean on the fragment, and initView dismisses at once when it is
 * null, otherwise fills in the amount and wires both buttons. The invite button posts
 * EVENT_RED_RAIN_INVITE on the default EventBus and then closes; the close button only closes.
 */
package cn.torvalor

import android.view.Gravity
import android.view.View
import android.widget.TextView

import cl.base.BaseDialogFragment

import cn.torvalor.bean.RemindMsgBean
import cn.torvalor.utils.EventMessage

import com.ixvafen.qianshou.R

import org.greenrobot.eventbus.EventBus

class RemindDialog3 : BaseDialogFragment() {

    /**
     * Set only through newInstance; a null value makes initView close the dialog before showing
     * anything.
     */
    private var remindMsgBean: RemindMsgBean? = null

    override fun getLayoutRes(): Int = R.layout.layout_talfss

    override fun getDimAmount(): Float = 0.6f

    override fun getGravity(): Int = Gravity.CENTER

    override fun initView(view: View) {
        if (remindMsgBean == null) {
            dismissAllowingStateLoss()
            return
        }
        val iv_rp_invite = view.findViewById<View>(R.id.iv_rp_invite)
        val iv_rp_close = view.findViewById<View>(R.id.iv_rp_close)
        val tv_money = view.findViewById<TextView>(R.id.tv_money)
        // A missing diamond value gives a null string, which leaves the amount empty.
        tv_money.text = remindMsgBean?.diamond?.toString()
        iv_rp_invite.setOnClickListener {
            EventBus.getDefault().post(EventMessage(EventMessage.EVENT_RED_RAIN_INVITE))
            dismissAllowingStateLoss()
        }
        iv_rp_close.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Taps outside do not close the dialog, so only the invite and close buttons dismiss it from
     * the screen.
     */
    override fun isCanceledOnTouchOutside(): Boolean = false

    companion object {
        @JvmStatic
        fun newInstance(remindMsgBean: RemindMsgBean?): RemindDialog3 {
            val dialog = RemindDialog3()
            dialog.remindMsgBean = remindMsgBean
            return dialog
        }
    }

}
