/*
 * Shows cover image URLs as rounded thumbnails, with the cover at lastPos marked by a background
 * drawable. notifyItemPos moves that mark by rebinding only the old and new rows, and each holder
 * compares its own position with lastPos when bound.
 */
package cn.torvalor.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.torvalor.utils.dp
import cn.torvalor.utils.loadRoundGenderImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class CoverImageAdapter : BaseQuickAdapter<String, CoverImageAdapter.ImageViewHolder>(R.layout.layout_3hwm5s) {

    var lastPos: Int = 0

    fun notifyItemPos(pos: Int) {
        // The old row is rebound before lastPos changes and the new row after; an unchanged
        // position does nothing.
        if (lastPos == pos) return
        notifyItemChanged(lastPos)
        this.lastPos = pos
        notifyItemChanged(pos)
    }

    override fun convert(helper: ImageViewHolder, item: String?) {
        helper.setViewData(item)
    }

    inner class ImageViewHolder(view: View) : BaseViewHolder(view) {

        private val coverIv: AppCompatImageView = view.findViewById(R.id.cover_iv)

        fun setViewData(item: String?) {
            coverIv.loadRoundGenderImage(item,
                radius = 6.dp
            )
            if (lastPos == bindingAdapterPosition) {
                coverIv.setBackgroundResource(R.drawable.res_chiz816i)
            } else {
                // Recycled holders may still carry the selection drawable, so unselected rows
                // clear it.
                coverIv.background = null
            }
        }
    }
}
