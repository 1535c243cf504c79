/*
 * Shows one sound effect per row. The name and image come from KtvRoomAudioHelper, looked up by
 * soundEffectType, and a border view is visible only when isSelect is true.
 */
package cn.torvalor.adapter

import android.widget.ImageView
import cl.base.SoundEffectBean
import cl.app.utils.StringUtils
import cn.torvalor.module.part2.KtvRoomAudioHelper
import cn.torvalor.utils.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class SoundEffectAdapter : BaseQuickAdapter<SoundEffectBean, BaseViewHolder>(R.layout.layout_ugqvbm) {

    override fun convert(helper: BaseViewHolder, item: SoundEffectBean?) {
        val imageView = helper.getView<ImageView>(R.id.iv_adapterSoundEffect_image)
        // A null item leaves the recycled row's earlier text, image and border as they were.
        item?.let {
            helper.setText(R.id.tv_adapterSoundEffect_name, KtvRoomAudioHelper.getEffectName(it.soundEffectType))
            ImageUtils.showImg(this.mContext,
                    KtvRoomAudioHelper.getEffectImageRes(it.soundEffectType), imageView, false,
                    StringUtils.Dp2Px(mContext, 10f))
            helper.setVisible(R.id.view_adapterSoundEffect_border, it.isSelect)
        }
    }
}
