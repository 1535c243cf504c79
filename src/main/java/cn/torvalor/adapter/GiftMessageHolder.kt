/*
 * Binds a gift notice row: setData lets the base holder bind first, then loads the receiver's
 * avatar and fills in the receiver and sender names. It then applies the avatar frame from headId
 * and picks colors, gift label and container background from hatType. Every read goes through
 * bean?., so a null message still runs each step, with null values.
 */
package cn.torvalor.adapter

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

open class GiftMessageHolder(itemView: View) : ChatMessageViewHolder(itemView) {
    var itemIcon: ImageView? = itemView.findViewById(R.id.item_icon)

    var itemTitle: TextView? = itemView.findViewById(R.id.item_title)

    var itemTitleSub: TextView? = itemView.findViewById(R.id.item_title_sub)
    var itemTitleGift: TextView? = itemView.findViewById(R.id.item_title_gift)

    var itemIconFrame: ImageView? = itemView.findViewById(R.id.item_icon_frame)

    var clGiftContainer:RelativeLayout? = itemView.findViewById(R.id.ll_adapterMessage_getGift)//整个容器
    var mTvGx: TextView? = itemView.findViewById(R.id.tv_getGift_gx)
    var mTvGet: TextView? = itemView.findViewById(R.id.tv_getGift_sh)
    // 爱奇米金额
    var mTvAqm: TextView? = itemView.findViewById(R.id.tv_aqm)

    override fun setData(bean: ChatMessage2?) {
        super.setData(bean)
        if (StringUtils.isNotEmpty(bean?.receiverAvatar)) {
            // A value starting with "http" is used as a full URL; anything else is prefixed with
            // CND_AVATAR, so "a/1.png" loads CND_AVATAR followed by "a/1.png".
            val isHttp = bean?.receiverAvatar?.startsWith("http") == true
            if (isHttp) {
                ImageUtils.showImg(itemIcon?.context, bean?.receiverAvatar, itemIcon, true)
            } else {
                ImageUtils.showImg(itemIcon?.context, AppConfig.CND_AVATAR + bean?.receiverAvatar, itemIcon, true)
            }
        } else if (bean?.receiverGender == 2) {
            ImageUtils.showImg(itemIcon?.context, R.mipmap.res_ijsd0dov, itemIcon, true)
        } else {
            ImageUtils.showImg(itemIcon?.context, R.mipmap.res_tri192z8, itemIcon, true)
        }
        itemTitle?.text = bean?.receiverName
        // The sender's nickName is shown with one leading space.
        itemTitleSub?.text =  String.format(" %s", bean?.nickName)
        // 头像框

        AvatarFrameHelper.setAvatarImageFrameData(itemIconFrame?.context, bean?.headId, itemIconFrame)
        if (StringUtils.isNotEmpty(bean?.hatType)) {
            // Only the exact value "green" selects the green colors and label. Any other non-empty
            // hatType gets the red ones, and with no hatType only the container background
            // changes.
            if (bean?.hatType == "green") {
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
            clGiftContainer?.setBackgroundResource(R.drawable.res_o27k8i07)
        }
    }

}
