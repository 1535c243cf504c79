package cn.torvalor.adapter

import android.widget.ImageView
import cl.app.utils.StringUtils
import cn.torvalor.utils.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

@Deprecated(message = "废弃")
class KtvHaveSongAdapter
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_tahdtk) {

    // The item is ignored. Every row shows the same fixed texts and loads empty image addresses.
    // The song-name id comes from the com.rallera.xindong R class.
    override fun convert(helper: BaseViewHolder, item: String?) {
        val avatar = helper.getView<ImageView>(R.id.iv_adapterKtvHaveSong_avatar)
        ImageUtils.showCircleImage(mContext, avatar, "", 1)
        val avatarFirst = helper.getView<ImageView>(R.id.iv_adapterKtvHaveSong_firstBottomAvatar)
        ImageUtils.showCircleBorderImage(mContext, avatarFirst, "", 1,
                mContext.resources.getColor(R.color.color_1eadfc), StringUtils.Dp2Px(mContext, 1f))
        helper.setText(R.id.tv_adapterKtvHaveSong_firstBottomBossName, "淡定的小鱼")
                .setText(R.id.tv_adapterKtvHaveSong_author, "演唱者 : 土豆呀")
                .setText(com.rallera.xindong.R.id.tv_ktvHaveSongList_songName, "歌曲：随机唱")
    }
}
