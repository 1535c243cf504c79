package cn.torvalor

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.app.utils.AnimUtils
import cl.base.BaseDialogFragment
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.loadNormalDrawable
import com.ixvafen.qianshou.R

class AuctionSuccessDialog2 : BaseDialogFragment() {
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
        // Re-applies the data stored by newInstance now that the views exist.
        setViewData(status, guestSpeaker)
        // Fades and scales the container from 0 to full size over 400 ms.
        AnimUtils.generateAlphaAndScaleAnim(successContainerView, 400L, 0f, 1.0f, 0f, 1.0f).start()
    }

    /**
     * Stores the arguments so initView can apply them again. When called from newInstance the
     * views are not bound yet, so the safe calls skip them and only the fields are set.
     */
    private fun setViewData(status: Int, guestSpeaker: SpeakerInfo?) {
        this.status= status
        this.guestSpeaker= guestSpeaker
        headIv?.let { it.loadCircleImage(guestSpeaker?.streamAvatar, guestSpeaker?.gender) }

        // Status -2 selects the first text. Every other value, including the default 0, selects
        // the second.
        contentTv?.text = if (status == -2) "嘉宾已逃单" else "本轮将流拍"
    }

    companion object {
        @JvmStatic
        fun newInstance(status: Int, guestSpeaker: SpeakerInfo?): AuctionSuccessDialog2 {
            return AuctionSuccessDialog2().apply {
                setViewData(status,guestSpeaker)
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
