/*
 * Fills one ranking row per string item and numbers the rows from one by adapter position. Binding
 * does not read the item value.
 */
package cn.torvalor.adapter

import android.widget.ImageView
import cn.torvalor.utils.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

/**
 *
 * 包：cn.torvalor.adapter
 *
 * KTV支持
 */
class KtvSupportAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_ahw398) {
    
    override fun convert(helper: BaseViewHolder, item: String?) {
        val iv_adapterKtvSupport_avatar = helper.getView<ImageView>(R.id.iv_adapterKtvSupport_avatar)
        ImageUtils.showCircleImage(mContext,iv_adapterKtvSupport_avatar,"",1)
        // absoluteAdapterPosition starts at zero, so the row at position 0 shows rank "1" and
        // position 9 shows "10".
        helper
            .setText(R.id.tv_adapterKtvSupport_sort,(helper.absoluteAdapterPosition + 1).toString())
            .setText(R.id.tv_adapterKtvSupport_diamond,"100001")
            .setText(R.id.tv_adapterKtvSupport_name,"我看大口大口")

    }
    

}
