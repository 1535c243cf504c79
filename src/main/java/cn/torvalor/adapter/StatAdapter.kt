/*
 * Shows MenuItem entries as rows of icon, value, name and description, reaching the row's views
 * through a view binding created once per holder.
 */
package cn.torvalor.adapter

import android.view.View
import cn.torvalor.bean.MenuItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R
import com.ixvafen.qianshou.databinding.Layout84d5y5Binding

class StatAdapter : BaseQuickAdapter<MenuItem, StatAdapter.ImageViewHolder>(R.layout.layout_84d5y5) {
    override fun convert(helper: ImageViewHolder, item: MenuItem) {
        helper.setViewData(item)
    }

    inner class ImageViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * bind attaches to the row view that is already inflated instead of inflating a new one.
         */
        val binding= Layout84d5y5Binding.bind(view)
        fun setViewData(item: MenuItem) {
            binding.dataIv.setImageResource(item.icon)
            binding.dataValueTv.setText(item.value)
            binding.dataTv.setText(item.name)
            binding.dataTipTv.setText(item.desc)
        }
    }
}
