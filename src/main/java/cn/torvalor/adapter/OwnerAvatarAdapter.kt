/*
 * Binds each UserInfoBean to a row of R.layout.layout_fjspjt. convert passes the item to the inner
 * VH, which loads the avatar as a circle image and picks one of two tag drawables by the isOwner
 * flag.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView

import cn.torvalor.bean.UserInfoBean
import cn.torvalor.utils.loadCircleImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class OwnerAvatarAdapter() :
    BaseQuickAdapter<UserInfoBean, OwnerAvatarAdapter.VH>(R.layout.layout_fjspjt) {

    override fun convert(helper: VH, item: UserInfoBean?) {

        helper.setViewData(item)
    }

    inner class VH(view: View) : BaseViewHolder(view) {

        private val headIv = view.findViewById<ImageView>(R.id.head_iv)
        /**
         * Nullable because tag_iv may be missing from the layout; the safe calls then skip the tag
         * icon.
         */
        private val tagTv: ImageView? = view.findViewById(R.id.tag_iv)

        fun setViewData(item: UserInfoBean?) {

            headIv.loadCircleImage(item?.avatar)

            // A null item or a null or false isOwner all take the else branch.
            if (item?.isOwner == true) {
                tagTv?.setImageResource(R.drawable.res_cbpdwzi2)
            } else {
                tagTv?.setImageResource(R.drawable.res_tzs09h8p)
            }
        }
    }
}
