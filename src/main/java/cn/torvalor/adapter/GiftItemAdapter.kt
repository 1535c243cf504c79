/*
 * Binds gift entries in a quick-adapter list. convert passes each GiftInfo2 to its holder, which
 * sets a medal tag image, the name, the gift picture and the cost label. Each holder looks up its
 * views once and reuses them for every item bound to it.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.base.GiftInfo2
import cn.torvalor.utils.getLoverBeanByGiftId
import cn.torvalor.utils.loadNormalImage
import cn.torvalor.utils.ImageUtils
import cn.torvalor.utils.AppConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class GiftItemAdapter : BaseQuickAdapter<GiftInfo2, GiftItemAdapter.VH>(R.layout.layout_i2uue8) {

    override fun convert(helper: VH, item: GiftInfo2?) {
        helper.setViewData(item)
    }

    inner class  VH(
        view: View,
    ) : BaseViewHolder(view) {

        private val headIv  = view.findViewById<ImageView>(R.id.icon_iv)
        private val nameTv  = view.findViewById<TextView>(com.push.R.id.title_tv)
        private val tagTv  = view.findViewById<ImageView>(R.id.tag_tv)
        private val costTv   = view.findViewById<TextView>(R.id.tv_adapterUserRelation_diamond)


        fun setViewData(item: GiftInfo2?) {
            // The tag URL is AppConfig.CND_BG followed by the medal of the bean found for this
            // gift's id.
            tagTv?.run {
                this.loadNormalImage(AppConfig.CND_BG+getLoverBeanByGiftId(item?.id)?.medal)
            }
            nameTv?.run {
                this.text = item?.name
            }
            ImageUtils.showGiftImg(mContext,item?.img, headIv,false)
            costTv?.run {
                // The cost is the diamond count plus a fixed suffix, so 520 shows as "520玫瑰".
                this.text = item?.diamond?.toString()+"玫瑰"
            }
        }
    }
}
