/*
 * Renders a gift message row: initContentView caches the title, icon and gift-name views and makes
 * the title clickable, then setContentData fills them from a ChatMessage2. The title is a styled
 * span naming the receiver, and tapping it asks the adapter callback to show that receiver's user
 * dialog. The second line shows the gift name and a count.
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

class GiftMessageHolder2(view: View,adapter: ChatMessageAdapter5?) : BaseMessageViewHolder(view,adapter) {
    var itemTitle: TextView? = null
    var itemIconGift: ImageView? = null
    var itemTitleGift: TextView? = null

    override fun getContentResId(): Int = R.layout.layout_al5zsb

    override fun initContentView(contentView: View?) {
        itemTitle = contentView?.findViewById(R.id.item_title_sub)
        itemIconGift = contentView?.findViewById(R.id.item_icon_gift)
        itemTitleGift = contentView?.findViewById(R.id.item_title_gift)
        // Without this movement method, the click span built in setContentData would not receive
        // taps.
        itemTitle?.movementMethod = ClickableMovementMethod.getInstance()
    }

    override fun setContentData(bean: ChatMessage2) {
        itemTitle?.text = SpannableBuilder().setForegroundColor(Color.parseColor("#8DE6FF"))
            .append("送给 ")
            .setForegroundColor(Color.WHITE)
            .append("${StringUtils.subString(bean.receiverName, 5)} ")
            .setClickSpan(Color.parseColor("#8DE6FF"), false) { _ ->
                callback?.showUserDialog(bean.receiverId)
            }
            .setForegroundColor(Color.parseColor("#8DE6FF"))
            .create()

        val sb = StringBuilder()

        ImageUtils.showGiftImg(itemIconGift?.context, bean.giftIcon, itemIconGift, true)

        sb.append(bean.giftName)
        sb.append("x")
        // Combo gifts show comboCount and others show giftAmount; for example, a combo of 3 gives
        // "Rosex3", and a non-combo amount of 2 gives "Rosex2".
        if (bean.isCombo > 0 && bean.comboCount > 0) {
            sb.append(bean.comboCount.toString() ?: "")
        } else {
            sb.append(("") + bean.giftAmount)
        }
        itemTitleGift?.text = sb.toString()
    }
}
