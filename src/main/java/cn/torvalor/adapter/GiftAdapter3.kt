/*
 * Lists GiftInfo2 gifts as an image plus a label built from the diamond value; each row's holder
 * finds its views once, and convert forwards every item to it.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.base.GiftInfo2
import cn.torvalor.utils.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class GiftAdapter3 :
    BaseQuickAdapter<GiftInfo2, GiftAdapter3.GiftViewHolder>(R.layout.layout_6ph6tx) {
    override fun convert(helper: GiftViewHolder, item: GiftInfo2?) {
        helper.setViewData(item)
    }

    inner class GiftViewHolder(view: View) : BaseViewHolder(view) {
        private val headIv = view.findViewById<ImageView>(R.id.icon_iv)
        private val nameTv: TextView? = view.findViewById(R.id.title_tv)
        fun setViewData(item: GiftInfo2?) {
            headIv.loadImage(item?.img
            )
            // A null item leaves the label untouched; a diamond value of 10 gives "10玫瑰".
            item?.let {
                nameTv?.text = String.format("%s玫瑰", it.diamond.toString())
            }
        }
    }
}
