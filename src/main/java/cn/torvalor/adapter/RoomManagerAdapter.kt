/*
 * Binds a room-member row: the invite button is registered as a child click, the divider is hidden
 * on the last row, and the avatar, gender badge, nickname and ID text come from the ChatMessage2
 * item.
 */
package cn.torvalor.adapter

import android.widget.ImageView
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class RoomManagerAdapter : BaseQuickAdapter<ChatMessage2, BaseViewHolder>(R.layout.layout_thzrwp) {
	override fun convert(helper: BaseViewHolder, item: ChatMessage2?) {
		helper.addOnClickListener(R.id.tv_adapterRoomManager_invite)
		// setGone(id, true) shows the line, so only the last position, where
		// absoluteAdapterPosition equals data.size - 1, hides it.
		if (data.size - 1 == helper.absoluteAdapterPosition) {
			helper.setGone(R.id.view_adapterRoomManager_line, false)
		} else {
			helper.setGone(R.id.view_adapterRoomManager_line, true)
		}
		val ivAdapterRoomManagerAvatar = helper.getView<ImageView>(R.id.iv_adapterRoomManager_avatar)
		item?.run {
			ImageUtils.showCircleImage(mContext, ivAdapterRoomManagerAvatar, avatar, gender)
			// Gender 2 gets one badge background and icon; every other value, including unknown,
			// gets the other pair.
			if (gender == 2) {
				helper.setBackgroundRes(R.id.iv_adapterRoomManager_sex, R.drawable.res_4wsvuufg)
					.setImageResource(R.id.iv_adapterRoomManager_sex, R.mipmap.res_jnauqx80)
			} else {
				helper.setBackgroundRes(R.id.iv_adapterRoomManager_sex, R.drawable.res_805xqect)
					.setImageResource(R.id.iv_adapterRoomManager_sex, R.mipmap.res_jvrgmcxs)
			}
			helper.setText(R.id.tv_adapterRoomManager_name, nickName)
				.setText(R.id.tv_adapterRoomManager_id, "ID:$uid")
		}
	}
}
