/*
 * Lists gift options as a single-choice row. lastPos holds the selected index, and notifyItemPos
 * moves it and redraws only the old and new rows. Each holder picks its background image by
 * comparing its own position with lastPos.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.base.GiftInfo2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class FlowerAdapter : BaseQuickAdapter<GiftInfo2, FlowerAdapter.VH>(R.layout.layout_07m6gd) {
    /**
     * Starts at 0, so the first item shows as selected before any call.
     */
    var lastPos = 0

    fun notifyItemPos(pos: Int) {
        if (pos == lastPos) return
        notifyItemChanged(lastPos)
        lastPos = pos
        notifyItemChanged(pos)
    }

    override fun convert(helper: VH, item: GiftInfo2?) {
        helper.setViewData(item)
    }

    inner class VH(view: View) : BaseViewHolder(view) {
        private val nameTv = view.findViewById<TextView>(R.id.name_tv)
        private val rootItemView = view.findViewById<ImageView>(R.id.root_item_view)
        fun setViewData(item: GiftInfo2?) {
            rootItemView.setImageResource(if (bindingAdapterPosition == lastPos) R.drawable.res_oxlxyvzu else R.drawable.res_3e8cuftd)
            item?.run {
                // The label is the diamond value plus a fixed suffix; for example, diamond 10
                // shows "10玫瑰".
                nameTv?.text = String.format("%s玫瑰", diamond.toString())
            }
        }
    }
}
