/*
 * Builds a banner from a layout with four topic slots, each an optional badge icon paired with a
 * title text. Construction inflates the layout, finds the views, makes the whole banner open the
 * topic list, then fetches topics. The fetch callback maps topic indexes 0 to 3 onto the slots,
 * and each slot then opens its own topic when tapped.
 */
package cn.torvalor.module.part1.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.torvalor.bean.TopicBean
import cn.torvalor.module.part2.activity.TopicListActivity
import cn.torvalor.module.topic.TopicActivity
import cn.torvalor.utils.TopicManager
import com.ixvafen.qianshou.R

class TagBannerView(context: Context?) {
    private var mContext: Context? = null
    private var tagIv1: ImageView? = null
    private var tagIv2: ImageView? = null
    private var tagIv3: ImageView? = null
    private var tagIv4: ImageView? = null
    private var newTv: TextView? = null
    private var leftSubTitleTv: TextView? = null
    private var hotTv: TextView? = null
    private var rightSubTitleTv: TextView? = null

    var view: View? = null //父view

    init {
        initView(context)
    }

    private fun initView(context: Context?) {
        mContext = context
        // With a null context nothing is inflated and view stays null. No fetch happens here, so
        // the view lookups that follow come to nothing.
        if (context == null) return
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the root element's layout params are not applied until a
        // caller attaches view.
        view = inflater.inflate(R.layout.layout_zewin1, null)

        newTv = view?.findViewById(R.id.new_tv)
        leftSubTitleTv = view?.findViewById(R.id.left_sub_title_tv)
        hotTv = view?.findViewById(R.id.hot_tv)
        rightSubTitleTv = view?.findViewById(R.id.right_sub_title_tv)

        tagIv1 = view?.findViewById(R.id.tag_iv1)
        tagIv2 = view?.findViewById(R.id.tag_iv2)
        tagIv3 = view?.findViewById(R.id.tag_iv3)
        tagIv4 = view?.findViewById(R.id.tag_iv4)

        view?.setOnClickListener {
            TopicListActivity.start(context)
        }

        fetchData()
    }

    fun fetchData() {
        TopicManager.fetchData { topicList ->
            setTagView(topicList?.getOrNull(0), tagIv1, newTv)
            // Index 2 fills the left subtitle and index 1 fills the hot text. A null or short list
            // yields null for that slot, which clears it.
            setTagView(topicList?.getOrNull(2), tagIv3, leftSubTitleTv)
            setTagView(topicList?.getOrNull(1), tagIv2, hotTv)
            setTagView(topicList?.getOrNull(3), tagIv4, rightSubTitleTv)
        }
    }

    /*** 赋值标签View 和 点击事件*/
    private fun setTagView(item: TopicBean?, tagIv: ImageView?, contentTv: TextView?) {
        contentTv?.text = String.format(
            "%s", item?.title ?: ""
        )
        // The badge shows only for a hot or new topic. When both flags are set, the new drawable
        // is used.
        if (item == null || !(item.isHot || item.isNew)) {
            tagIv?.visibility = View.GONE
        } else {
            tagIv?.visibility = View.VISIBLE
            tagIv?.setImageResource(
                if (item.isNew) R.drawable.res_fgybhn8z else R.drawable.res_0exlc0el
            )
        }

        // The listener is attached for empty slots too, and passes a null topic id.
        val onClickListener: View.OnClickListener =
            View.OnClickListener { TopicActivity.start(mContext, item?.topicId) }
        tagIv?.setOnClickListener(onClickListener)
        contentTv?.setOnClickListener(onClickListener)
    }
}
