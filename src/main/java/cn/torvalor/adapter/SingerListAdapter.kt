/*
 * Shows gift options as a single-choice list: lastPos holds the selected index, and notifyItemPos
 * redraws only the previously and newly selected rows. Each holder compares its
 * bindingAdapterPosition with lastPos to set the row height, background, name activation and icon
 * opacity. It then loads the icon from AppConfig.CND_BG joined with iconSelect.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.base.GiftInfo
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.dp
import cn.torvalor.utils.loadNormalImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class SingerListAdapter : BaseQuickAdapter<GiftInfo, SingerListAdapter.VH>(R.layout.layout_65w2xk) {
    /**
     * Default 0 marks the first row as selected until notifyItemPos is called.
     */
    var lastPos = 0

    fun notifyItemPos(pos: Int) {
        if (pos == lastPos) return
        notifyItemChanged(lastPos)
        lastPos = pos
        notifyItemChanged(pos)
    }

    override fun convert(helper: VH, item: GiftInfo?) {
        helper.setViewData(item)
    }

    inner class VH(view: View) : BaseViewHolder(view) {
        private val headIv = view.findViewById<ImageView>(R.id.head_iv)
        private val nameTv = view.findViewById<TextView>(R.id.name_tv)
        private val rootItemView = view.findViewById<View>(R.id.root_item_view)
        fun setViewData(item: GiftInfo?) {
            val lp = rootItemView.layoutParams
            // Selected rows are 98 dp tall and others 90 dp; reassigning the layout params makes
            // the new height take effect.
            lp.height = (if (bindingAdapterPosition == lastPos) 98 else 90).dp
            rootItemView.layoutParams = lp
            rootItemView.setBackgroundResource(if (bindingAdapterPosition == lastPos) R.drawable.res_9jnotb2u else R.drawable.res_bqcqr995)
            nameTv.isActivated = bindingAdapterPosition == lastPos
            headIv.alpha = if (bindingAdapterPosition == lastPos) 1f else 0.7f
            nameTv?.text = item?.name
            headIv.loadNormalImage(AppConfig.CND_BG + item?.iconSelect)
        }
    }
}
