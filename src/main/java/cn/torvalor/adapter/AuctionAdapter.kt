/*
 * Binds auction entries into list rows: convert hands each item to the row's holder, which looks
 * its child views up once and fills them on every bind. Images come from URLs built on AppConfig
 * base paths: a background picked by auction level, and a tag icon whose picture AppConfigStore
 * finds by effect id. Text fields show the diamond cost, the nickname and the time left.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.app.utils.StringUtils
import cn.torvalor.bean.AuctionListResult.AuctionList
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.loadNormalDrawable
import cn.torvalor.utils.loadNormalImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class AuctionAdapter :
    BaseQuickAdapter<AuctionList, AuctionAdapter.AuctionViewHolder>(R.layout.layout_n1bb70) {
    /**
     * All binding is left to the holder, which already holds the looked-up views.
     */
    override fun convert(
        helper: AuctionViewHolder,
        item: AuctionList?
    ) {
        helper.setViewData(item)
    }

    /**
     * Each view is nullable, so a layout without one of these ids just skips that field.
     */
    inner class AuctionViewHolder(view: View) : BaseViewHolder(view) {
        private val headIv: ImageView? = view.findViewById(R.id.icon_iv)
        private val nameTv: TextView? = view.findViewById(R.id.title_tv)
        private val tagTv: ImageView? = view.findViewById(R.id.tag_tv)
        private val costTv: TextView? = view.findViewById(R.id.tv_adapterUserRelation_diamond)
        private val timeLeftTv: TextView? = view.findViewById(R.id.tv_adapterUserRelation_time)
        private val bgView: View? = view.findViewById(R.id.auction_bg_view)

        fun setViewData(item: AuctionList?) {
            // level 0 uses the level 1 background
            val level = if (item?.auctionLevel == 0) "1" else item?.auctionLevel
            val bgUrl = AppConfig.CND_BG + "qqs_bg_auctionName_level" + level + "_v1.png"
            bgView?.let {
                it.loadNormalDrawable(bgUrl)
            }
            tagTv?.let {
                it.loadNormalImage(AppConfig.CND_SHOP + AppConfigStore.getInstance()
                        .getMedialConfigByEffectId(it.context, item?.auctionEffectId)?.pic
                )
            }
            headIv?.let {
                it.loadCircleImage(item?.avatar, item?.gender)
            }
            costTv?.text = item?.diamond?.toString()
            nameTv?.text = item?.nickName
            // A missing endTime is treated as 0 before it is formatted into the time-left label.
            timeLeftTv?.text =
                String.format("剩余：%s", StringUtils.formatLeftDayHourMinute(item?.endTime ?: 0))
        }
    }
}
