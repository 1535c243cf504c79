/*
 * Binds SpeakerInfo items to ranked rows: the rank label is the position plus one, and an
 * AvatarView2 draws the avatar and frame from streamAvatar and gender.
 */
package cn.torvalor.adapter

import cn.torvalor.SpeakerInfo
import cn.torvalor.views.AvatarView2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class RankUserAdapter : BaseQuickAdapter<SpeakerInfo, BaseViewHolder>(R.layout.layout_r04s7a) {
    override fun convert(helper: BaseViewHolder, item: SpeakerInfo?) {
        helper.setText(R.id.tv_singlePerson_adapterSingSort, (helper.absoluteAdapterPosition + 1).toString())
        // A null item still gets its rank number, but its avatar is left unbound.
        item?.run {
            val container = helper.getView<AvatarView2>(R.id.fl_headAndFrame_adapterSingContainer)
            container.bindAvatarAndFrame(streamAvatar, gender, null, null)
        }
    }
}
