/*
 * Shows SongOrder rows through BaseQuickAdapter and hands each row's binding to
 * RankItemViewHolder.
 */
package cn.torvalor.adapter

import androidx.annotation.IntDef
import cl.base.SongOrder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvafen.qianshou.R
import kotlin.annotation.AnnotationRetention

class SongAdapter2(@AdapterType val type: Int = SONG_NORMAL_TYPE) : BaseQuickAdapter<SongOrder, RankItemViewHolder>(R.layout.layout_os59c1) {
    companion object {
        const val SONG_SINGING_TYPE = 1
        const val SONG_NORMAL_TYPE = 2

        /**
         * IntDef limits type to these two constants, but only through lint checks; SOURCE
         * retention leaves no check at runtime.
         */
        @IntDef(SONG_SINGING_TYPE, SONG_NORMAL_TYPE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class AdapterType
    }

    override fun convert(helper: RankItemViewHolder, item: SongOrder?) {
        // Registers these five child views so that taps on them reach the adapter's child-click
        // callback.
        helper.addOnClickListener(
            R.id.reward_iv, R.id.right_action_tv, R.id.head_iv,
            R.id.boss_head_iv, R.id.boss_name_tv)
        helper.setViewData(item, type)
    }

}
