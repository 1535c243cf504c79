/*
 * Binds invite rows through the inner VH, which looks up the avatar, name and subtitle views once
 * and fills them from an InviteBean in setViewData.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.torvalor.bean.InviteBean
import cn.torvalor.utils.loadRoundGenderImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class UserListAdapter3 : BaseQuickAdapter<InviteBean, UserListAdapter3.VH>(R.layout.layout_f94o9t) {

	override fun convert(helper: VH, item: InviteBean?) {
		helper.setViewData(item)
	}

	inner class VH(view: View) : BaseViewHolder(view) {
		/**
		 * Views are nullable, so a layout lacking one of these ids simply skips that field when
		 * binding.
		 */
		private val headIv: ImageView?
		private val nameTv: TextView?
		private val subTitleTv: TextView?

		init {
			headIv = view.findViewById(R.id.tag_tv)
			nameTv = view.findViewById(com.push.R.id.title_tv)
			subTitleTv = view.findViewById(R.id.tv_info)
		}

		fun setViewData(item: InviteBean?) {
			nameTv?.run {
				text = item?.nickName
			}
			subTitleTv?.run {
				// Null age or location shows "未知" instead, so a null item renders "未知丨未知".
				val age = item?.age ?: "未知"
				val location = item?.location ?: "未知"
				text = String.format("%s丨%s", age, location)
			}
			headIv?.run {
				// Passing gender lets the loader choose its gender-specific image handling for the
				// round avatar.
				loadRoundGenderImage(item?.avatar, item?.gender)
			}
		}
	}
}
