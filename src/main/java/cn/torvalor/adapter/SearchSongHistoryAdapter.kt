/*
 * Lists past song searches, with each string shown as a row title.
 */
package cn.torvalor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class SearchSongHistoryAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_dg1u7q) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        // Registers the delete icon as a child view, so taps on it reach the adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.iv_adapterSearchSongHistory_delete)
        helper.setText(R.id.tv_adapterSearchSongHistory_title,item)
    }

}
