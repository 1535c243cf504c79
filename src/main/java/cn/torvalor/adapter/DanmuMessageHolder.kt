/*
 * Shows one danmu chat message: it picks a background by message length, then loads the sender's
 * round avatar and sets the text.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.loadCircleImage
import com.ixvafen.qianshou.R

class DanmuMessageHolder(view: View) : ChatMessageViewHolder(view) {
    private val headIv: ImageView? = view.findViewById(R.id.head_iv)
    private val contentTv: TextView? = view.findViewById(R.id.content_tv)
    private val danmuBgCl: View? = view.findViewById(R.id.danmu_bg_cl)

    override fun setData(bean: ChatMessage2?) {
        // long messages get a different background
        if ((bean?.content?.length ?: 0) > 30) {
            danmuBgCl?.setBackgroundResource(R.drawable.res_jeacyemn)
        } else {
            danmuBgCl?.setBackgroundResource(R.drawable.res_x7bhfsab)
        }
        headIv?.let {
            it.loadCircleImage(bean?.avatar, bean?.gender)
        }
        contentTv?.text = bean?.content
    }
}
