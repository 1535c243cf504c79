/*
 * Binds String items to song rows showing the rank, a circle avatar and fixed song, singer and
 * time texts; the item itself is not read.
 */
package cn.torvalor.adapter

import android.widget.ImageView
import cn.torvalor.utils.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class SongUserAdapter2 : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_dhr9ko) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        // Registers this view so taps on it reach the adapter's child click listener rather than
        // the row's item click.
        helper.addOnClickListener(R.id.tv_adapterSongUserList_click)
        helper.setText(R.id.tv_adapterSongUserList_sort, (helper.absoluteAdapterPosition + 1).toString())
        val avatar = helper.getView<ImageView>(R.id.iv_adapterSongUserList_avatar)
        ImageUtils.showCircleImage(mContext, avatar, "", 1)
        helper.setText(R.id.tv_adapterSongUserList_name, "曾经的你")
                .setText(R.id.tv_adapterSongUserList_author, "许巍")
                .setText(R.id.tv_adapterSongUserList_time, "04:20")
    }
}
