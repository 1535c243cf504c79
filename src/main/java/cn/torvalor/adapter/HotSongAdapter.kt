/*
 * Shows a song list in which each row gets a click target on its start button. For a present item,
 * each row also shows the poster as a circular image, the formatted duration, the name and the
 * singer.
 */
package cn.torvalor.adapter

import android.widget.ImageView

import cl.base.MusicBean
import cl.app.utils.StringUtils

import cn.torvalor.utils.ImageUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class HotSongAdapter :
    BaseQuickAdapter<MusicBean, BaseViewHolder>(R.layout.layout_a8ire4) {
    override fun convert(helper: BaseViewHolder, item: MusicBean?) {
        // This is registered before the null check, so the start button reports taps to the
        // adapter's child click listener on every row, even one with no item.
        helper.addOnClickListener(R.id.tv_adapterHotSong_start)
        item?.apply {
            val imageView = helper.getView<ImageView>(R.id.iv_adapterHotSong_avatar)
            ImageUtils.showCircleDefaultImage(mContext, imageView, item.poster)
            // duration is truncated with toInt before StringUtils.getTime formats it.
            helper.setText(
                R.id.tv_adapterHotSong_timeDuration,
                StringUtils.getTime(item.duration.toInt())
            )
                .setText(R.id.tv_adapterHotSong_title, item.name)
                .setText(R.id.tv_adapterHotSong_name, item.singer)
        }
    }



}
