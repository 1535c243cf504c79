/*
 * Renders a chat message as one coloured text line with an optional share icon, inside the base
 * holder's frame but with no avatar, nickname, bubble background or content click. Item type 5
 * shows its raw content, coloured by whether it has a share id or a message type of 6. Other
 * messages get span text from ChatSpanFactory, using the Unity variant when the room type is "11"
 * and falling back to raw content when no span is produced.
 */
package cn.torvalor.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.torvalor.bean.ChatMessage2

import com.ixvafen.qianshou.R

class ShareMessageHolder(view: View, adapter: ChatMessageAdapter5?) :
    BaseMessageViewHolder(view, adapter) {

    private var msgTv: TextView? = null
    var shareIv: ImageView? = null

    override fun initContentView(contentView: View?) {
        msgTv = contentView?.findViewById(R.id.item_title)
        // Needed so clickable spans set by ChatSpanFactory respond to taps.
        msgTv?.movementMethod = LinkMovementMethod.getInstance()
        shareIv = contentView?.findViewById(R.id.msg_share_iv)

        // A tap passes the bound message's share id and time to the callback, with the time
        // defaulting to 0 when absent.
        shareIv?.setOnClickListener {
            //分享
            callback?.share(chatMessage?.shareId, chatMessage?.time ?: 0L)
        }
    }

    override fun setContentData(bean: ChatMessage2) {
        // Hidden at the start of every bind so a recycled holder does not keep the icon from an
        // earlier share message.
        shareIv?.visibility = View.GONE

        if (bean.itemType == 5) {
            if (bean.shareId > 0) {
                shareIv?.visibility = View.VISIBLE
                msgTv?.setTextColor(Color.WHITE)
            } else {
                if (bean.messageType == 6) {
                    msgTv?.setTextColor(Color.parseColor("#FDF300"))
                } else {
                    msgTv?.setTextColor(Color.parseColor("#10f4e7"))
                }
            }

            msgTv?.text = bean.content
        } else {

            var string: SpannableString?=null;
            if(roomType == "11"){
                string = ChatSpanFactory.setSpanUnity(msgTv?.context, bean, isOwner)
            }else{
                string = ChatSpanFactory.setSpan(msgTv?.context, bean, isOwner, null)
            }
            if (string != null) {
                msgTv?.text = string
            } else {
                msgTv?.text = bean.content
            }
        }

    }

    override fun getContentResId(): Int {
        return R.layout.layout_share_message
    }

    override fun enableSetContentClick(): Boolean {
        return false
    }

    override fun isShowHeadImage(): Boolean {
        return false
    }

    override fun shouldDisplayNick(): Boolean {
        return false
    }

    override fun leftBackground(): Int = 0

    override fun rightBackground(): Int = 0
}
