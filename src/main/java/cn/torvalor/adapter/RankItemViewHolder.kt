/*
 * Holds the views of one song-order rank row. setItemClick attaches one shared listener to five of
 * the views, and that listener sends each click to a callback chosen by which view was hit.
 * setViewData stores the bound order in currentItem, and the listener reads that field at click
 * time, so a click always acts on the latest bound item. With type 1 the row shows the play
 * indicator and the support-list action. Any other type shows the adapter position and, except at
 * position 1, the gap in diamonds to the cut line.
 */
package cn.torvalor.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cl.base.SongOrder
import cl.app.utils.SpannableBuilder

import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.views.IndicatorView

import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class RankItemViewHolder(view: View) : BaseViewHolder(view) {
    private val rootBgView = view.findViewById<View>(com.rallera.xindong.R.id.root_bg_view)
    private val leftFl = view.findViewById<View>(R.id.left_fl)
    val playView: IndicatorView = view.findViewById(R.id.play_view)
    private val posTv: TextView = view.findViewById(R.id.position_tv)
    val headIv = view.findViewById<ImageView>(R.id.head_iv)
    private val nameTv = view.findViewById<TextView>(R.id.nick_name_tv)
    private val songNameTv = view.findViewById<TextView>(R.id.song_name_tv)
    val statusIv = view.findViewById<ImageView>(R.id.reward_iv)
    private var bossTitleTv = view.findViewById<TextView?>(R.id.boss_tv)
    val bossHeadIv = view.findViewById<ImageView>(R.id.boss_head_iv)
    val bossNameTv = view.findViewById<TextView>(R.id.boss_name_tv)
    val actionTv = view.findViewById<TextView>(R.id.right_action_tv)

    /**
     * Stays null until setViewData runs, so a click before the first bind passes null or a null
     * uid to the callbacks.
     */
    var currentItem: SongOrder? = null
    fun setItemClick(
        rewardAction: (item: SongOrder?) -> Unit,
        supportListAction: (item: SongOrder?) -> Unit,
        showProfileDialog: (uid: String?) -> Unit
    ) {
        val clickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // ignore repeated clicks within 500 ms
                if (EventUtil.isFastClick(v.id.toString(), 500L)) {
                    return
                }
                // Matching is against the held view fields. Both boss views open the profile for
                // orderUid, while the speaker head uses speakerId.
                when (v) {
                    statusIv -> {
                        rewardAction(currentItem)
                    }
                    actionTv -> {
                        supportListAction(currentItem)
                    }
                    headIv -> {
                        showProfileDialog(currentItem?.speakerId)
                    }
                    bossHeadIv, bossNameTv -> {
                        showProfileDialog(currentItem?.orderUid)
                    }

                }
            }

        }
        arrayOf(
            statusIv,
            actionTv,
            headIv,
            bossHeadIv,
            bossNameTv
        ).forEach {
            // findViewById can return null when the layout lacks a view, and such views are
            // skipped.
            it?.setOnClickListener(clickListener)
        }
    }

    /**
     * Each branch sets every visibility and background it touches, because a recycled holder may
     * still carry state from the other branch.
     */
    fun setViewData(item: SongOrder?, type: Int) {
        currentItem = item
        if (1 == type) {
            playView.setIndicatorColor(
                Color.parseColor("#FF48F0")
            )
            playView.visibility = View.VISIBLE
            posTv.visibility = View.GONE
            actionTv.visibility = View.VISIBLE
            val textBuilder = SpannableBuilder()
                .append("支持榜")
            ContextCompat.getDrawable(playView.context, R.drawable.res_apc216go)?.let {
                textBuilder.appendImage(it)
            }
            actionTv.text = textBuilder.create()
            statusIv?.setImageResource(R.drawable.res_7usw2y2o)
            // Resource 0 clears the background that the other branch sets.
            rootBgView?.setBackgroundResource(0)
        } else {


            rootBgView?.setBackgroundResource(
                R.drawable.res_8w0z55l3
            )
            playView.visibility = View.GONE
            posTv.visibility = View.VISIBLE
            // Shows the raw bindingAdapterPosition; for example, the row at position 3 shows "3".
            posTv.text = "$bindingAdapterPosition"
            // Position 1 hides the action text and uses its own status icon.
            if (bindingAdapterPosition == 1) {
                actionTv.visibility = View.GONE
                statusIv?.setImageResource(R.drawable.res_h67qc0yy)
            } else {
                actionTv.visibility = View.VISIBLE
                statusIv?.setImageResource(R.drawable.res_ozm8cr6m)
                            // For example, a showCutLineDiamond of -30 gives 31, and a null item
                            // or value gives 1.
                            val diff = kotlin.math.abs(item?.showCutLineDiamond ?: 0L) + 1L

                // Three pieces are appended in turn, each followed by its own setForegroundColor
                // call, and the number gets a different color from the two text pieces.
                actionTv.text = SpannableBuilder()
                    .append("插队差")

                    .setForegroundColor(
                        Color.parseColor("#8C91A4")

                    )

                    .append("$diff")
                    .setForegroundColor(
                        Color.parseColor("#FF48F0")
                    )
                    .append("玫瑰")
                    .setForegroundColor(
                        Color.parseColor("#8C91A4")
                    ).create()
            }

        }
        // Runs after both branches, so the speaker and boss fields are filled for every type.
        headIv.loadCircleImage(item?.speakerAvatar,
            item?.speakerGender
        )
        nameTv?.text = item?.speakerNickName
        // String.format renders a null musicName as the text "null".
        songNameTv?.text = String.format("歌曲：%s", item?.musicName)
        // The boss views can be absent from the layout, so they are only filled when found.
        bossHeadIv?.let {
            it.loadCircleImage(item?.orderAvatar,
                item?.orderGender
            )
        }
        bossNameTv?.text = item?.orderNickName
    }
}
