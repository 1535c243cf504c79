/*
 * Shows gifts in a list with a single selection. lastPos holds the selected adapter position, and
 * each bind sets the row's views as activated when the row's position equals lastPos, so the
 * layout can style the selected state. notifyItemPos moves the selection by rebinding only the old
 * and new rows. Each row shows the gift's name and image, plus a price line chosen by gift id and
 * by whether the current time falls inside the gift's discount window.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cl.base.GiftInfo2
import cl.app.utils.StringUtils

import cn.torvalor.utils.ImageUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class GiftListAdapter2 :
    BaseQuickAdapter<GiftInfo2, GiftListAdapter2.GiftViewHolder>(R.layout.layout_ebbag3) {

    /**
     * Starts at 0, so the first item counts as selected before any call to notifyItemPos.
     */
    var lastPos = 0

    /**
     * Passing the current position does nothing. Otherwise the old row is rebound, lastPos moves,
     * and the new row is rebound; for example, moving from 2 to 5 refreshes only rows 2 and 5.
     */
    fun notifyItemPos(pos: Int) {
        if (pos == lastPos) {
            return
        }
        notifyItemChanged(lastPos)
        lastPos = pos
        notifyItemChanged(pos)
    }

    inner class GiftViewHolder(view: View) : BaseViewHolder(view) {

        private val headIv = view.findViewById<ImageView>(R.id.head_iv)
        private val nameTv = view.findViewById<TextView>(R.id.name_tv)
        private val subTitleTv = view.findViewById<TextView>(com.push.R.id.sub_title_tv)
        private val rootItemView = view.findViewById<View>(R.id.root_item_view)

        fun setViewData(item: GiftInfo2?) {
            // bindingAdapterPosition is read at bind time, so a recycled holder takes its
            // activated state from the current lastPos.
            rootItemView.isActivated = bindingAdapterPosition == lastPos
            nameTv.isActivated = bindingAdapterPosition == lastPos
            subTitleTv.isActivated = bindingAdapterPosition == lastPos

            if(item != null) {
                setGiftPrice(item)
            }
            nameTv?.text = item?.name
            ImageUtils.showGiftImg(mContext, item?.img, headIv, false)
        }

        private fun setGiftPrice(gift:GiftInfo2) {
            // The discount window applies only when both ends are non-empty. Both are parsed as
            // Long and compared with System.currentTimeMillis(), inclusive at both ends.
            if (StringUtils.isNotEmpty(gift.discountEnd) && StringUtils.isNotEmpty(gift.discountStart)) {
                val dataEnd = gift.discountEnd.toLong()
                val dataStart = gift.discountStart.toLong()
                val currentTime = System.currentTimeMillis()
                if (dataStart <= currentTime && currentTime <= dataEnd) {
                    // Gift id 26 shows the fixed text 6颗x8玫瑰 in every branch, whether or not a
                    // discount applies.
                    if(gift.id == 26){
                        val aaaa =6
                        val bbbb =8
                        val priceText =  "%s颗x%s玫瑰".format(aaaa,bbbb)
                        subTitleTv?.text = priceText
                    } else {
                        // Inside the window the discounted amount is shown, e.g. discountDiamond
                        // 52 gives 52玫瑰; outside the window, or without dates, gift.diamond is
                        // used instead.
                        val discountDiamond =gift.discountDiamond
                        val priceText = "%s玫瑰"
                        subTitleTv?.text = priceText.format(discountDiamond.toString())
                    }
                } else {
                    if(gift.id == 26){
                        val aaaa =6
                        val bbbb =8
                        val priceText =  "%s颗x%s玫瑰".format(aaaa,bbbb)
                        subTitleTv?.text = priceText
                    } else {
                        val  giftDiamond = gift.diamond
                        val priceText = "%s玫瑰"
                        subTitleTv?.text = priceText.format(giftDiamond.toString())
                    }
                }
            } else {
                if(gift.id == 26){
                    val aaaa =6
                    val bbbb =8
                    val priceText =  "%s颗x%s玫瑰".format(aaaa,bbbb)
                    subTitleTv?.text = priceText
                } else {
                    val  giftDiamond  = gift.diamond
                    val priceText = "%s玫瑰"
                    subTitleTv?.text =  priceText.format(giftDiamond.toString())
                }
            }
        }
    }

    override fun convert(helper: GiftViewHolder, item: GiftInfo2?) {
        helper.setViewData(item)
    }
}
