/*
 * Lists ranked users as circular avatars, each with a rank badge whose text color and background
 * depend on the item's index in the data list. Indices 0, 1 and 2 each have their own style, and
 * all other indices share a fourth. convert passes each item to the holder, which loads the avatar
 * from the user's avatar and gender.
 */
package cn.torvalor.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.torvalor.bean.RankUser
import cn.torvalor.utils.loadCircleImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class RankAvatarAdapter : BaseQuickAdapter<RankUser, RankAvatarAdapter.ImageViewHolder>(R.layout.layout_bs8z9x) {

    override fun convert(helper: ImageViewHolder, item: RankUser?) {
        helper.setViewData(item)
    }

    inner class ImageViewHolder(val view: View) : BaseViewHolder(view) {

        private val coverIv = view.findViewById<ImageView>(R.id.cover_iv)
        private val tvNum = view.findViewById<TextView>(R.id.tv_num)

        fun setViewData(item: RankUser?) {
            coverIv.loadCircleImage(item?.avatar, item?.gender)
            // Rank comes from data.indexOf rather than the binding position. An item equal to an
            // earlier one takes that earlier index, and an item that is not found gives -1, which
            // gets the default style.
            when (data.indexOf(item)) {
                0 -> {
                    tvNum.setTextColor(Color.parseColor("#943434"))
                    tvNum.setBackgroundResource(R.drawable.res_46j9qitr)
                }

                1 -> {
                    tvNum.setTextColor(Color.parseColor("#83298B"))
                    tvNum.setBackgroundResource(R.drawable.res_3j9cj8jm)
                }

                2 -> {
                    tvNum.setTextColor(Color.parseColor("#505AB4"))
                    tvNum.setBackgroundResource(R.drawable.res_c0mtt571)
                }

                else -> {
                    tvNum.setTextColor(Color.WHITE)
                    tvNum.setBackgroundResource(R.drawable.res_6lk2d6uf)
                }
            }
        }
    }
}
