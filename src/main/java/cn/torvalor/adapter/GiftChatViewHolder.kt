/*
 * Renders a gift message row: receiver avatar and avatar frame, receiver name, sender nickname and
 * a coloured gift banner. initContentView finds the views, captures the layout's default title
 * colours and gift text, and sets an avatar click that opens the receiver's user dialog.
 * setContentData chooses the avatar source and styles the row from hatType. An empty hatType
 * restores the captured defaults, so a recycled row does not keep the previous message's styling.
 */
package cn.torvalor.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cl.app.utils.StringUtils
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.AvatarFrameHelper
import cn.torvalor.utils.ImageUtils
import com.ixvafen.qianshou.R

class GiftChatViewHolder(itemView: View, adapter: ChatMessageAdapter5?) :
        BaseMessageViewHolder(itemView, adapter) {
    var itemIcon: ImageView? = null
    var itemIconFrame: ImageView? = null
    var itemTitle: TextView? = null
    var itemTitleSub: TextView? = null
    var itemTitleGift: TextView? = null
    var clGiftContainer: RelativeLayout? = null
    var mTvGx: TextView? = null
    var mTvGet: TextView? = null
    var mTvAqm: TextView? = null
    /**
     * Captured once from the inflated layout, before any bind changes them, so setContentData can
     * restore them.
     */
    private var defaultTitleColors: ColorStateList? = null
    private var defaultTitleSubColors: ColorStateList? = null
    private var defaultGiftText: CharSequence? = null
    override fun getContentResId(): Int {
        return R.layout.layout_ft4f6l
    }

    override fun initContentView(contentView: View?) {
        itemIcon = contentView?.findViewById(R.id.item_icon)
        itemTitle = contentView?.findViewById(R.id.item_title)
        itemTitleSub = contentView?.findViewById(R.id.item_title_sub)
        itemTitleGift = contentView?.findViewById(R.id.item_title_gift)
        itemIconFrame = contentView?.findViewById(R.id.item_icon_frame)
        clGiftContainer = contentView?.findViewById(R.id.ll_adapterMessage_getGift)
        mTvGx = contentView?.findViewById(R.id.tv_getGift_gx)
        mTvGet = contentView?.findViewById(R.id.tv_getGift_sh)
        mTvAqm = contentView?.findViewById(R.id.tv_aqm)
        defaultTitleColors = itemTitle?.textColors
        defaultTitleSubColors = itemTitleSub?.textColors
        defaultGiftText = itemTitleGift?.text
        // chatMessage is read when the click happens, so the tap opens the dialog for whichever
        // message is bound at that moment.
        itemIcon?.setOnClickListener { _ -> callback?.showUserDialog(chatMessage?.receiverId) }
    }

    override fun setContentData(bean: ChatMessage2) {
        if (StringUtils.isNotEmpty(bean.receiverAvatar)) {
            // An avatar starting with "http" (which also covers https) is used as-is; any other
            // value is treated as a path under CND_AVATAR.
            if (bean.receiverAvatar?.startsWith("http") == true) {
                ImageUtils.showImg(itemIcon?.context, bean.receiverAvatar, itemIcon, true)
            } else {
                ImageUtils.showImg(itemIcon?.context, AppConfig.CND_AVATAR + bean.receiverAvatar, itemIcon, true)
            }
        } else {
            // With no avatar, gender 2 picks one placeholder image and any other value, including
            // unset, picks the other.
            if (bean.receiverGender == 2) {
                ImageUtils.showImg(itemIcon?.context, R.mipmap.res_ijsd0dov, itemIcon, true)
            } else {
                ImageUtils.showImg(itemIcon?.context, R.mipmap.res_tri192z8, itemIcon, true)
            }
        }
        itemTitle?.text = bean.receiverName
        // Prepends a single space to the nickname, e.g. "Ann" becomes " Ann".
        itemTitleSub?.text = String.format(" %s", bean.nickName)
        AvatarFrameHelper.setAvatarImageFrameData(itemIconFrame?.context, bean.headId, itemIconFrame)
        if (StringUtils.isNotEmpty(bean.hatType)) {
            // Only the exact value "green" gets the green styling; any other non-empty hatType
            // gets the red styling.
            if (bean.hatType == "green") {
                itemTitle?.setTextColor(Color.parseColor("#43DE49"))
                itemTitleSub?.setTextColor(Color.parseColor("#FADC0C"))
                clGiftContainer?.setBackgroundResource(R.drawable.res_177ncscj)
                itemTitleGift?.text = "赠送的绿色"
            } else {
                itemTitle?.setTextColor(Color.parseColor("#EB3428"))
                itemTitleSub?.setTextColor(Color.parseColor("#FADC0C"))
                clGiftContainer?.setBackgroundResource(R.drawable.res_xiata6l8)
                itemTitleGift?.text = "赠送的红色"
            }
        } else {
            // The background, title colours and gift text return to their layout defaults.
            clGiftContainer?.setBackgroundResource(R.drawable.res_o27k8i07)
            // Skipped if no default was captured, for example when the view is missing from the
            // layout.
            defaultTitleColors?.let { itemTitle?.setTextColor(it) }
            defaultTitleSubColors?.let { itemTitleSub?.setTextColor(it) }
            itemTitleGift?.text = defaultGiftText
        }
    }
}
