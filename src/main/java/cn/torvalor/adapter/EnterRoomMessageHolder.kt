/*
 * Shows a chat-room entry notice: the base holder inflates getContentResId's layout, then
 * initContentView and setContentData fill its single text view.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.TextView
import cn.torvalor.bean.ChatMessage2
import com.push.R

class EnterRoomMessageHolder(view: View,adapter: ChatMessageAdapter5?) : BaseMessageViewHolder(view,adapter) {
    private var msgTv: TextView? = null
    override fun initContentView(contentView: View?) {
        msgTv = contentView?.findViewById(R.id.content_tv)
    }

    /**
     * The content layout comes from com.ixvafen.qianshou.R, while content_tv is looked up from
     * com.push.R.
     */
    override fun getContentResId(): Int = com.ixvafen.qianshou.R.layout.layout_xcqip5


    override fun setContentData(bean: ChatMessage2) {
        // The bean is not read, so every entry row shows the same fixed text.
        msgTv?.text = "进入了聊天室"
    }
}
