/*
 * Binds a gift chat message into a row: a tappable line reading "sender 送给 receiver", plus the
 * gift icon and a "name x count" label. Tapping a name passes the sender's uid or the receiver's
 * receiverId to clickSend.
 */
package cn.torvalor.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.app.utils.ClickableMovementMethod
import cl.app.utils.SpannableBuilder
import cl.app.utils.StringUtils
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.ImageUtils
import com.ixvafen.qianshou.R

open class GiftMessageViewHolder(itemView: View) : ChatMessageViewHolder(itemView) {

    var itemTitle: TextView? = null
    var itemIconGift: ImageView? = null
    var itemTitleGift: TextView? = null

    var clickSend: ((uid: String?) -> Unit)? = null

    init {
        itemTitle = itemView.findViewById(R.id.item_title_sub)
        itemIconGift = itemView.findViewById(R.id.item_icon_gift)
        itemTitleGift = itemView.findViewById(R.id.item_title_gift)
        // Without this movement method, the click spans set in setData do not react to taps.
        itemTitle?.movementMethod = ClickableMovementMethod.getInstance()
    }

    override fun setData(bean: ChatMessage2?) {
        super.setData(bean)
        // Each name is passed through StringUtils.subString with a limit of 5 and coloured; the
        // linking word is white.
        itemTitle?.text = SpannableBuilder()
                .append("${StringUtils.subString(bean?.nickName, 5)} ")
                .setClickSpan(Color.parseColor("#8DE6FF"), false) { clickSend?.invoke(bean?.uid) }
                .setForegroundColor(Color.parseColor("#8DE6FF"))
                .append("送给 ")
                .setForegroundColor(Color.WHITE)
                .append("${StringUtils.subString(bean?.receiverName, 5)} ")
                .setClickSpan(Color.parseColor("#8DE6FF"), false) { clickSend?.invoke(bean?.receiverId) }
                .setForegroundColor(Color.parseColor("#8DE6FF"))
                .create()

        val strBul = StringBuilder()
        ImageUtils.showGiftImg(itemIconGift?.context, bean?.giftIcon, itemIconGift, true)
        strBul.append(bean?.giftName)
        strBul.append("x")
        // Shows comboCount only when both isCombo and comboCount are positive; otherwise it shows
        // giftAmount.
        if (bean?.isCombo ?: 0 > 0 && bean?.comboCount ?: 0 > 0) {
            strBul.append(bean?.comboCount?.toString() ?: "")
        } else {
            strBul.append(bean?.giftAmount.toString())
        }
        itemTitleGift?.text = strBul.toString()
    }
}
