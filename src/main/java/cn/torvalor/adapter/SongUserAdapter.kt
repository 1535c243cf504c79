/*
 * Shows a fixed set of seat-style avatars for a list of String items. The look of each row depends
 * only on absoluteAdapterPosition, and the String item itself is never read. Position 0 gets the
 * owner label and a bordered circle avatar. Positions 1 to 5 show a numbered or "empty" badge with
 * their own background and border. Any other position hides both labels.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cl.app.utils.StringUtils

import cn.torvalor.utils.ImageUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class SongUserAdapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_e4eru6) {

    override fun convert(helper: BaseViewHolder, item: String?) {

        val avatarIv = helper.getView<ImageView>(R.id.iv_adapterClickSongUser_avatar)
        val ownerTv = helper.getView<TextView>(R.id.tv_adapterClickSongUser_owner)
        val circleTv = helper.getView<TextView>(R.id.tv_adapterClickSongUser_circle)

        // Every choice below is keyed on this position, so reordering the data does not change
        // which badge a row shows.
        val pos = helper.absoluteAdapterPosition

        when (pos) {
            0 -> {
                //房主
                ownerTv.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the hidden label's space, so the avatar stays
                // in the same place in every row.
                circleTv.visibility = View.INVISIBLE

                ImageUtils.showCircleBorderImage(
                    mContext, avatarIv,
                    "", 1,
                    mContext.resources.getColor(R.color.color_ffdb4f),
                    StringUtils.Dp2Px(mContext, 1f)
                )

            }
            1, 2, 3 -> {
                ownerTv.visibility = View.INVISIBLE
                circleTv.visibility = View.VISIBLE
                // The badge text is the position itself, so rows 1, 2 and 3 show "1", "2" and "3".
                circleTv.text = helper.absoluteAdapterPosition.toString()
                circleTv.setBackgroundResource(R.drawable.res_u7d6t9zk)

                ImageUtils.showCircleBorderImage(
                    mContext, avatarIv,
                    "", 1,
                    mContext.resources.getColor(R.color.color_54c6fb),
                    StringUtils.Dp2Px(mContext, 1f)
                )

            }
            4 -> {
                ownerTv.visibility = View.INVISIBLE
                circleTv.visibility = View.VISIBLE
                circleTv.text = "空"
                circleTv.setBackgroundResource(R.drawable.res_u3j5lb5p)
                // Position 4 loads a local mipmap instead of a bordered circle image, with "空" as
                // the badge text.
                ImageUtils.showImg(mContext, R.mipmap.res_3yha59bd, avatarIv, true)

            }
            5 -> {
                ownerTv.visibility = View.INVISIBLE
                circleTv.visibility = View.VISIBLE

                // Position 5 shows "5" on a background different from that of positions 1 to 3.
                circleTv.text = helper.absoluteAdapterPosition.toString()
                circleTv.setBackgroundResource(R.drawable.res_54k5lusm)

                ImageUtils.showCircleBorderImage(
                    mContext, avatarIv,
                    "", 2,
                    mContext.resources.getColor(R.color.color_ffa7e9),
                    StringUtils.Dp2Px(mContext, 1f)
                )

            }
            else -> {
                // avatarIv is not touched here, so it keeps whatever image an earlier bind of this
                // holder loaded.
                ownerTv.visibility = View.INVISIBLE
                circleTv.visibility = View.INVISIBLE
            }
        }


    }

}
