/*
 * Fills a song queue row by row through BaseQuickAdapter. convert numbers each row and sets the
 * visibility of the management container and start button. When the item is present, it also shows
 * an animated indicator, the orderer's circular avatar, the duration, the title and the singer
 * line.
 */
package cn.torvalor.adapter

import android.widget.ImageView

import cl.base.MusicBean
import cl.app.utils.StringUtils

import cn.torvalor.utils.ImageUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

@Deprecated("废弃")
class HasSongAdapter : BaseQuickAdapter<MusicBean, BaseViewHolder>(R.layout.layout_mdi1ak) {
    override fun convert(helper: BaseViewHolder, item: MusicBean?) {
        // Rows are numbered from 1, so adapter position 0 shows "1".
        helper.setText(R.id.tv_adapterHasSong_sort, (helper.absoluteAdapterPosition + 1).toString())
        val imageView = helper.getView<ImageView>(R.id.iv_adapterHasSong_avatar)
        val ing = helper.getView<ImageView>(R.id.iv_adapterHasSong_ing)
        //管理
        helper.setGone(R.id.ll_adapterHasSong_managerContainer, false)
            .setGone(R.id.tv_adapterHasSong_start, true)
        // The numbering and visibility calls above run even for a null item; everything in this
        // block is skipped for one.
        item?.apply {
            ImageUtils.showWebPAnim(mContext, R.mipmap.res_fk7ofbfb, ing, -1, null)
            ImageUtils.showCircleImage(mContext, imageView, item.orderAvatar, item.orderGender)
            helper
                .setText(R.id.tv_adapterHasSong_timeDuration, StringUtils.getTime(item.duration.toInt()))
                .setText(R.id.tv_adapterHasSong_title, item.musicName)
                .setText(R.id.tv_adapterHasSong_name, "演唱者：" + item.orderNickName)
        }
    }
}
