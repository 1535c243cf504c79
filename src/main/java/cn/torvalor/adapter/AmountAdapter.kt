/*
 * Draws a list of amount options in which one row, at position lastPos, is drawn as selected.
 * notifyItemPos moves the selection and rebinds only the old and new rows. convert passes each
 * item to VH.setViewData, which styles the row by its adapter position: the first row, the last
 * row and all other rows each have their own branch. The last row ignores its item and shows a
 * fixed custom-amount label with a trailing icon.
 */
package cn.torvalor.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cl.base.PropBagAmount
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class AmountAdapter : BaseQuickAdapter<PropBagAmount, AmountAdapter.VH>(R.layout.layout_lz1qbt) {

    /**
     * Adapter position of the selected row, read by every VH during binding; starting at 0 makes
     * the first row selected before any notifyItemPos call.
     */
    var lastPos: Int = 0

    fun notifyItemPos(pos: Int) {
        // The old row is rebound before lastPos changes and the new row after, so each reads the
        // right value; moving from 0 to 2 redraws row 0 as unselected and row 2 as selected. An
        // unchanged position returns with no rebind.
        if (pos == lastPos) return
        notifyItemChanged(lastPos)
        this.lastPos = pos
        notifyItemChanged(pos)
    }

    override fun convert(helper: VH, item: PropBagAmount?) {
        helper.setViewData(item)
    }

    inner class VH(view: View) : BaseViewHolder(view) {

        private val countTv = view.findViewById<TextView>(R.id.item_count_tv)
        private val descTv = view.findViewById<TextView>(R.id.item_desc_tv)
        private val rootItemView = view.findViewById<View>(R.id.root_item_view)

        fun setViewData(item: PropBagAmount?) {
            // The first color is for the selected row and the second for the others; the last-row
            // branch does not use this value.
            val textColor = Color.parseColor(
                if (bindingAdapterPosition == lastPos) {
                    "#F83E46"
                } else {
                    "#4E5969"
                }
            )
            // Holders are recycled, so the count view and trailing drawable that the last-row
            // branch changes are reset before any branch runs.
            countTv.visibility = View.VISIBLE
            descTv.setCompoundDrawables(null, null, null, null)
            // Branch order matters: with a single item, position 0 is also itemCount - 1, and the
            // first branch wins, so that row is styled as a normal amount.
            when (bindingAdapterPosition) {
                0 -> {
                    if (bindingAdapterPosition == lastPos) {
                        rootItemView.setBackgroundResource(R.drawable.res_9jx6lswi)
                    } else {
                        rootItemView.setBackgroundColor(Color.TRANSPARENT)
                    }
                    countTv.setTextColor(textColor)
                    descTv.setTextColor(textColor)
                    countTv.text = item?.amount?.toString()
                    descTv.text = item?.content
                }

                itemCount - 1 -> {
                    rootItemView.setBackgroundColor(Color.TRANSPARENT)
                    val otherColor = Color.parseColor("#86909C")
                    countTv.visibility = View.GONE
                    descTv.setTextColor(otherColor)
                    descTv.text = "自定义数量 "
                    ContextCompat.getDrawable(mContext, R.drawable.res_apc216go)?.let {
                        // setCompoundDrawables draws nothing without bounds, so the drawable is
                        // sized to its intrinsic width and height first.
                        it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                        descTv.setCompoundDrawables(null, null, it, null)
                    }
                }

                else -> {
                    // Middle rows use a flat color when selected, where row 0 uses a drawable
                    // background.
                    if (bindingAdapterPosition == lastPos) {
                        rootItemView.setBackgroundColor(Color.parseColor("#FEECEC"))
                    } else {
                        rootItemView.setBackgroundColor(Color.TRANSPARENT)
                    }
                    countTv.setTextColor(textColor)
                    descTv.setTextColor(textColor)
                    countTv.text = item?.amount?.toString()
                    descTv.text = item?.content
                }
            }
        }
    }
}
