/*
 * Binds a chat text message that may carry a red packet. ChatSpanBuilder builds the text for the
 * message's direction and half mode. setRedPackageViewData then shows or hides the red packet
 * container with the sender's round avatar and sets the text's end margin to match.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cl.app.utils.SpannableBuilder
import cl.app.utils.StringUtils

import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.ImageUtils

import com.ixvafen.qianshou.R

class RedPacketMessageHolder(
    view: View,
    adapter: ChatMessageAdapter5?
) : BaseMessageViewHolder(view, adapter) {

    private var rlRedPacketMsgContainer: View? = null
    private var msgTv: TextView? = null
    private var mIvRedPacketMsgImage: ImageView? = null
    /**
     * Pixel end margins: 40dp while the red packet container is visible, 4dp otherwise.
     */
    private val marginEnd = StringUtils.dip2Pixel(40f)
    private val normalMarginEnd = StringUtils.dip2Pixel(4f)

    override fun getContentResId(): Int {
        return R.layout.layout_05his2
    }

    override fun initContentView(contentView: View?) {
        msgTv = contentView?.findViewById<TextView>(com.push.R.id.content_tv)
        rlRedPacketMsgContainer =
            contentView?.findViewById<View>(R.id.rl_redPacket_msgContainer)
        mIvRedPacketMsgImage = contentView?.findViewById<ImageView>(R.id.iv_redPacket_msgImage)
    }


    override fun setContentData(bean: ChatMessage2) {
        msgTv?.let { textView ->
            textView.text =
                ChatSpanBuilder.buildMsgSkill(
                    SpannableBuilder(),
                    textView,
                    bean,
                    isReceivedMessage,
                    isHalf,
                    false
                ).create()
        }

        setRedPackageViewData(bean)
    }

    /**
     * Both branches set the visibility and the margin, because a recycled holder keeps whatever
     * the previous message set.
     */
    private fun setRedPackageViewData(bean: ChatMessage2) {
        val layoutParams = msgTv?.layoutParams as ConstraintLayout.LayoutParams?
        if(bean.isRedPacket) {
            rlRedPacketMsgContainer?.visibility = View.VISIBLE
            ImageUtils.showCircleImage(
                mIvRedPacketMsgImage?.context,
                mIvRedPacketMsgImage,
                bean.avatar,
                bean.gender
            )
            layoutParams?.marginEnd = marginEnd
        } else {
            layoutParams?.marginEnd = normalMarginEnd
            rlRedPacketMsgContainer?.visibility = View.GONE
        }
        // Assigning the params back makes the view apply the new margin; changing a field on the
        // params object alone does not request a new layout.
        msgTv?.layoutParams = layoutParams
    }
}
