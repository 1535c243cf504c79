/*
 * Shows a centered result popup for an auction round, with the guest's round avatar and a status
 * line. newInstance stores the status and the guest in the fragment arguments, with the guest
 * serialized to JSON by GsonUtils. initView binds the views, reads those arguments back and passes
 * them to setViewData. It then starts a 400 ms fade and scale-in on the container.
 */
package cn.torvalor

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.app.utils.AnimUtils
import cl.app.utils.GsonUtils
import cl.base.BaseDialogFragment
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.loadNormalDrawable
import com.ixvafen.qianshou.R

class AuctionSuccessDialog2 : BaseDialogFragment() {
    /**
     * Status code passed in through newInstance; setViewData compares it with -2 to pick the
     * message.
     */
    private var status: Int = 0
    private var guestSpeaker: SpeakerInfo? = null

    var headIv: ImageView? = null
    var contriNameTv: TextView? = null
    var contentTv: TextView? = null
    var successContainerView: View? = null

    override fun initView(view: View) {
        successContainerView = view.findViewById(R.id.cl_auctionSuccess_container)
        successContainerView?.let {
            it.loadNormalDrawable(AppConfig.CND_BG + "qqs_bg_auctionResult_fail_v1.png")
        }
        headIv = view.findViewById(R.id.iv_auctionSuccess_headBig)
        contriNameTv = view.findViewById(R.id.contri_tv)
        contentTv = view.findViewById(com.push.R.id.content_tv)
        // Applies the data newInstance kept in the arguments, which a recreated fragment gets back.
        val args = requireArguments()
        setViewData(args.getInt("status"), GsonUtils.fromJson(args.getString("guestSpeaker"), SpeakerInfo::class.java))
        // Alpha and scale both go from 0 to 1 over 400 ms, and this starts only after the data is
        // set, so the popup appears already filled.
        AnimUtils.generateAlphaAndScaleAnim(successContainerView, 400L, 0f, 1.0f, 0f, 1.0f).start()
    }

    /**
     * Keeps the values shown in the fields and applies them to the views bound by initView.
     */
    private fun setViewData(status: Int, guestSpeaker: SpeakerInfo?) {
        this.status= status
        this.guestSpeaker= guestSpeaker
        // Avatar URL and gender both come from the guest and are passed on as null when no guest
        // was given.
        headIv?.let { it.loadCircleImage(guestSpeaker?.streamAvatar, guestSpeaker?.gender) }

        // Status -2 shows the guest-escaped message; every other value, including the default 0,
        // shows the round-will-not-sell message.
        contentTv?.text = if (status == -2) "嘉宾已逃单" else "本轮将流拍"
    }

    companion object {
        @JvmStatic
        fun newInstance(status: Int, guestSpeaker: SpeakerInfo?): AuctionSuccessDialog2 {
            return AuctionSuccessDialog2().apply {
                arguments = Bundle().apply {
                    putInt("status", status)
                    putString("guestSpeaker", GsonUtils.toJson(guestSpeaker))
                }
            }
        }
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_bcruib
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }
}
