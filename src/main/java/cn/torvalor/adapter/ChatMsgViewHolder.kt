/*
 * Binds a ChatMessage2 to a one-line chat row with an optional share icon and bubble background.
 * For viewType 5, the text colour comes from shareId or messageType and the content is shown as
 * plain text. Other types use ChatSpanFactory, falling back to plain text. Every view state is
 * reset on each bind because holders are recycled.
 */
package cn.torvalor.adapter

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.app.utils.StringUtils
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.getFinalNameStr
import cn.torvalor.utils.loadNineDrawable
import com.ixvafen.qianshou.R

class ChatMsgViewHolder(itemView: View, val viewType: Int, val isOwner: Boolean) :
        ChatMessageViewHolder(itemView) {
    /**
     * Set by the owner before binding and passed through to ChatSpanFactory.
     */
    var chatMsg: List<ChatMessage2>? = null

    private var msgTv: TextView? = null
    var shareIv: ImageView? = null
    var bgView: View? = null
    override fun setData(bean: ChatMessage2?) {
        super.setData(bean)
        if (bean == null) return
        // Hidden on every bind so that a recycled row keeps no share icon. It is shown again only
        // for viewType 5 with a positive shareId.
        shareIv?.setVisibility(View.GONE)
        if (viewType == 5) {
            if (bean.shareId > 0) {
                shareIv?.setVisibility(View.VISIBLE)
                // -0x1 is 0xFFFFFFFF, which is opaque white.
                msgTv?.setTextColor(-0x1)
            } else if (bean.messageType == 6) {
                msgTv?.setTextColor(Color.parseColor("#FDF300"))
            } else {
                msgTv?.setTextColor(Color.parseColor("#10f4e7"))
            }
            msgTv?.text = getFinalNameStr(bean.getContent())
        } else {
            val text = ChatSpanFactory.setSpan(msgTv?.context, bean, isOwner, chatMsg)
            // A null span result means the factory did not handle this message, so the raw content
            // is shown instead.
            if (text != null) {
                msgTv?.text = text
            } else {
                msgTv?.text = getFinalNameStr(bean.getContent())
            }
        }
        if (StringUtils.isNotEmpty(bean.bubbelId)) {
            // The bubble URL is CND_SHOP + "xq_shop_bubbel_chatBg_" + bubbelId + ".png".
            bgView?.let {
                it.loadNineDrawable(AppConfig.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png")
            }
        } else {// 默认背景
            // Resetting to the default keeps a recycled row from showing the previous message's
            // bubble.
            bgView?.setBackgroundResource(R.drawable.res_7evie0e7)
        }
    }

    init {
        msgTv = itemView.findViewById(R.id.item_title)
        // Needed for clickable spans from ChatSpanFactory to react to taps.
        msgTv?.setMovementMethod(LinkMovementMethod.getInstance())
        shareIv = itemView.findViewById(R.id.msg_share_iv)
        bgView = itemView.findViewById(R.id.tag1)
    }
}
