/*
 * Fills every row with the same fixed diamond and name labels and ignores the item string; the
 * Deprecated mark makes any use of the class draw a warning.
 */
package cn.torvalor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

@Deprecated("废弃")
class LegacyGiftAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_ju0d1v) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper
            .setText(R.id.tv_adapterKtvGiftSend_diamond, "10 玫瑰")
            .setText(R.id.tv_adapterKtvGiftSend_name, "旋转木马")
    }
}
