/*
 * Shows song rows in one of three modes fixed at construction: recommended songs with an add
 * button and a rank, a personal list with delete and stick-to-top buttons, and any other type with
 * a rank and an order button. convert registers child clicks on all four buttons, then the holder
 * sets visibility by mode and fills in cover, name and a singer-plus-duration subtitle.
 */
package cn.torvalor.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cl.app.utils.SpannableBuilder
import cl.app.utils.StringUtils
import cl.base.SongItem

import cn.torvalor.utils.loadRoundImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class SongAdapter(@SongAdapter.Companion.AdapterType val type: Int = RECOMMEND_SONG_TYPE) :
    BaseQuickAdapter<SongItem, SongAdapter.VH>(R.layout.layout_song) {

    companion object {
        const val RECOMMEND_SONG_TYPE = 1
        const val SEAT_SONG_TYPE = 2
        const val PERSON_SONG_TYPE = 3

        /**
         * Kept only in source. The constructor still accepts any Int, and values other than 1 and
         * 3 take the else branch in setViewData.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class AdapterType
    }

    override fun convert(helper: VH, item: SongItem?) {
        helper.addOnClickListener(R.id.order_song_tv)
            .addOnClickListener(R.id.add_song_tv)
            .addOnClickListener(R.id.delete_song_tv)
            .addOnClickListener(R.id.stick_top_tv)
        helper.setViewData(item, type)
    }

    class VH(view: View) : BaseViewHolder(view) {
        private val headIv = view.findViewById<ImageView>(R.id.head_iv)
        private val nameTv = view.findViewById<TextView>(R.id.name_tv)
        private val subTitleTv = view.findViewById<TextView>(com.push.R.id.sub_title_tv)
        private val orderTv = view.findViewById<TextView>(R.id.order_song_tv)
        private val addSongTv = view.findViewById<TextView>(R.id.add_song_tv)
        private val deleteSongTv = view.findViewById<TextView>(R.id.delete_song_tv)
        private val stickTopSongTv = view.findViewById<TextView>(R.id.stick_top_tv)
        private val numTv = view.findViewById<TextView>(R.id.num_tv)

        fun setViewData(item: SongItem?, type: Int) {
            // Reset on each bind because only the recommend and default branches show the number
            // again.
            numTv?.visibility = View.GONE
            if ( RECOMMEND_SONG_TYPE == type){
                addSongTv.visibility = View.VISIBLE
                // An isAdded of 1 means already added. Any other value, including a null item,
                // shows the active add style.
                addSongTv?.text = if (item?.isAdded == 1) "已添加" else "添加"
                addSongTv?.setTextColor(Color.parseColor(if (item?.isAdded == 1) "#C9CDD4" else "#FFFFFF"))
                addSongTv?.setBackgroundResource(if (item?.isAdded == 1) R.drawable.btn_bg_878b97_40 else R.drawable.btn_bg_4b8eff_40)
                numTv?.visibility = View.VISIBLE
                // The rank is 1-based, so the row at adapter position 0 shows "1".
                numTv?.text = "${adapterPosition + 1}"
            }else if (PERSON_SONG_TYPE == type){
                deleteSongTv.visibility = View.VISIBLE
                // The first row is already at the top, so its stick-to-top button is hidden.
                stickTopSongTv.visibility = if (adapterPosition == 0) View.GONE else View.VISIBLE
            }else{
                numTv?.visibility = View.VISIBLE
                numTv?.text = "${adapterPosition + 1}"
                orderTv.visibility = View.VISIBLE
            }

            headIv.loadRoundImage(item?.poster)
            nameTv?.text = item?.musicName;
            subTitleTv?.let {
                //显示歌手
                val cdr = SpannableBuilder()
                // The singer and a 4 dp gap come before the duration only when the singer is
                // non-empty; otherwise the subtitle is just the duration.
                if (StringUtils.isNotEmpty(item?.singer)){
                    cdr.append("${item?.singer}").setForegroundColor(Color.parseColor("#8C91A4"))
                        .appendSpace(StringUtils.Dp2Px(subTitleTv.context, 4f))
                }
                // A null duration becomes 0 before StringUtils.getTime formats it.
                it.text=cdr
                    .append(StringUtils.getTime(item?.duration?.toInt()?:0))
                    .setForegroundColor(Color.parseColor("#8C91A4"))
                    .create()
            }
        }
    }
}
