/*
 * Lists microphone seats as pickable speakers, labelling position 0 as the room owner and each
 * later position n as seat n. A seat with a uid shows its avatar, and at lastPos it also gets a
 * stroke background and an activated name. An empty seat shows a placeholder and never looks
 * selected. notifyItemPos moves the selection by rebinding the old and new rows, and
 * getChooseSpeaker returns the item at lastPos.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cl.app.utils.StringUtils

import cn.torvalor.SpeakerInfo
import cn.torvalor.utils.loadCircleImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

class SpeakerAdapter : BaseQuickAdapter<SpeakerInfo, SpeakerAdapter.VH>(R.layout.layout_you_mai) {
    override fun convert(helper: VH, item: SpeakerInfo?) {
        helper.setViewData(item)
    }

    fun notifyItemPos(pos: Int) {
        if (pos == lastPos) {
            return
        }
        notifyItemChanged(lastPos)
        lastPos = pos
        notifyItemChanged(pos)
    }

    var lastPos: Int = 0

    inner class VH(view: View) : BaseViewHolder(view) {
        private val headIv = view.findViewById<ImageView>(R.id.head_iv)
        private val nameTv = view.findViewById<TextView>(R.id.name_tv)
        fun setViewData(item: SpeakerInfo?) {

            if (StringUtils.isNotEmpty(item?.uid)) {
                headIv.loadCircleImage(item?.streamAvatar, item?.gender)
                if (bindingAdapterPosition == 0) {
                    nameTv.text =String.format("房主")
                } else {
                    // The label uses the binding position directly, so the row at position 2 reads
                    // "2麦".
                    nameTv.text =String.format("%d麦",bindingAdapterPosition)
                }
                if (adapterPosition == lastPos) {
                    headIv.setBackgroundResource(R.drawable.bg_head_stroke)
                } else {
                    // Clearing the background matters for recycled views that earlier showed the
                    // selection stroke.
                    headIv.setBackgroundResource(0)
                }
                nameTv.isActivated = adapterPosition == lastPos
            } else {
                headIv.setImageResource(R.drawable.shangmai)
                headIv.setBackgroundResource(0)
                nameTv.isActivated = false
                if (bindingAdapterPosition == 0) {
                    nameTv.text = String.format("房主")
                } else {
                    nameTv.text =String.format("%d麦",bindingAdapterPosition)
                }
            }


        }
    }

    //获取选择的喇叭数据
    fun getChooseSpeaker(): SpeakerInfo? {
        // lastPos defaults to 0, so this returns the first item when nothing was picked, even if
        // that seat is empty.
        return getItem(lastPos)
    }
}
