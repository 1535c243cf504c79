/*
 * Lists ranked users. convert hands each UserBean2 to the VH holder, which fills in the avatar,
 * nickname and amount and numbers the row by its position.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.torvalor.bean.UserBean2
import cn.torvalor.utils.loadCircleImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class RankingAdapter : BaseQuickAdapter<UserBean2, RankingAdapter.VH>(R.layout.layout_ehss34) {
    override fun convert(helper: VH, item: UserBean2?) {
        helper.setViewData(item)
    }

    class VH(view: View) : BaseViewHolder(view) {
        private val headIv = view.findViewById<ImageView>(R.id.head_iv)
        private val nameTv = view.findViewById<TextView>(R.id.name_tv)
        private val contributeTv = view.findViewById<TextView>(com.push.R.id.sub_title_tv)
        private val numTv = view.findViewById<TextView>(R.id.num_tv)

        fun setViewData(item: UserBean2?) {
            // The rank comes from bindingAdapterPosition, not from the bean, so the first row
            // reads "1". A null item leaves the name and amount empty, but the number still shows.
            numTv.text = (bindingAdapterPosition + 1).toString()

            headIv.loadCircleImage(item?.avatar, item?.gender)
            nameTv.text = item?.nickName
            contributeTv.text = item?.amount?.toString()
        }

    }
}
