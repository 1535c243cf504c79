/*
 * Binds song rows from String items for a list marked deprecated. Each row shows its rank, a
 * circle avatar, an animated playing icon and fixed name, singer and time texts, without reading
 * the item.
 */
package cn.torvalor.adapter

import android.widget.ImageView
import cn.torvalor.utils.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

@Deprecated("废弃")
class GiftSongAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_bab2ki) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        // The rank is the adapter position plus one, so the first row reads 1.
        helper.setText(R.id.tv_adapterGiftSongIng_sort, (helper.absoluteAdapterPosition + 1).toString())
        val avatar = helper.getView<ImageView>(R.id.iv_adapterGiftSongIng_avatar)
        ImageUtils.showCircleImage(mContext, avatar, "", 1)
        val playing = helper.getView<ImageView>(R.id.iv_adapterGiftSongIng_playing)
        ImageUtils.showWebPAnim(mContext, R.mipmap.res_fk7ofbfb, playing, -1, null)
        helper.setText(R.id.tv_adapterGiftSongIng_name, "你到底")
                .setText(R.id.tv_adapterGiftSongIng_author, "演唱者：土豆土豆土豆")
                .setText(R.id.tv_adapterGiftSongIng_time, "04:15")
    }
}
