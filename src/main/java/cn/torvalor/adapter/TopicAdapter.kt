/*
 * Lists TopicBean topics with a rounded cover, a "#title" heading, a participant count and an
 * optional badge; each holder finds its views once and fills them on every bind.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.torvalor.bean.TopicBean
import cn.torvalor.utils.loadPicRoundImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class TopicAdapter : BaseQuickAdapter<TopicBean, TopicAdapter.TopicViewHolder>(R.layout.layout_jcxuuz) {
    override fun convert(helper: TopicViewHolder, item: TopicBean?) {
        helper.setViewData(item)
    }

    inner class TopicViewHolder(view: View) : BaseViewHolder(view) {
        private val headIv: ImageView? = view.findViewById(R.id.cover_iv)
        private val tagIv: ImageView? = view.findViewById(R.id.tag_iv)
        private val titleTv: TextView? = view.findViewById(R.id.title_tv)
        private val subTitleTv: TextView? = view.findViewById(R.id.sub_title_tv)

        fun setViewData(item: TopicBean?) {
            headIv?.let {
                it.loadPicRoundImage(item?.img)
            }
            // A null title gives "#", and a null userNum gives "0人参与".
            titleTv?.text = String.format("#%s", item?.title ?: "")
            subTitleTv?.text = String.format("%d人参与", item?.userNum ?: 0)
            // The badge is hidden first, so a recycled row cannot keep an earlier badge. It is
            // shown when the topic is hot or new, and new takes precedence when both are set.
            tagIv?.visibility = View.GONE
            if (item?.isHot == true || item?.isNew == true) {
                tagIv?.visibility = View.VISIBLE
                tagIv?.setImageResource(if (item.isNew) R.drawable.res_fgybhn8z else R.drawable.res_0exlc0el)
            }
        }
    }
}
