/*
 * Binds gift items into rows of layout_gift and marks one row as selected. The adapter keeps the
 * selected index in lastPos, and each holder compares its adapter position with it to set the
 * activated state of its views. notifyItemPos moves the mark by rebinding only the old and new
 * rows.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.torvalor.bean.GiftSelectItem
import cn.torvalor.utils.ImageUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class GiftAdapter : BaseQuickAdapter<GiftSelectItem, GiftAdapter.VH>(R.layout.layout_gift) {
    override fun convert(helper: VH, item: GiftSelectItem?) {
        helper.setViewData(item)
    }

    /**
     * Refreshes the old row before storing the new index so that row loses its mark; an unchanged
     * position triggers no rebind.
     */
    fun notifyItemPos(pos: Int) {
        if (pos == lastPos) {
            return
        }
        notifyItemChanged(lastPos)
        lastPos = pos
        notifyItemChanged(pos)
    }

    /**
     * Starts at 0, so the first row appears selected before any call.
     */
    var lastPos: Int = 0

    inner class VH(view: View) : BaseViewHolder(view) {
        private val headIv = view.findViewById<ImageView>(R.id.head_iv)
        private val nameTv = view.findViewById<TextView>(R.id.name_tv)
        private val subTitleTv = view.findViewById<TextView>(com.push.R.id.sub_title_tv)
        private val rootItemView = view.findViewById<View>(R.id.root_item_view)

        fun setViewData(item: GiftSelectItem?) {

            rootItemView.isActivated = adapterPosition == lastPos
            nameTv.isActivated = adapterPosition == lastPos
            subTitleTv.isActivated = adapterPosition == lastPos

            val gift = item?.gift
            subTitleTv?.text = "拥有x${item?.totalAmount}"
            nameTv?.text = gift?.name
            ImageUtils.showGiftImg(mContext, gift?.img, headIv, false)
        }
    }
}
