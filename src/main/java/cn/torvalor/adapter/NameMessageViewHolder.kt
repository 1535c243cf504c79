/*
 * Binds a chat message row made of a styled sender line, the message text and an avatar. setData
 * builds the name line with ChatSpanBuilder on a SpannableBuilder: the name with spacing, then
 * either an admin badge or level, medal and honor spans, each step given the previous step's
 * result. The name text is then taken from sb. The background and message views are protected for
 * subclasses.
 */
package cn.torvalor.adapter

import android.view.View
import android.widget.TextView
import cl.app.utils.SpannableBuilder
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.dp
import cn.torvalor.utils.getNormalDrawable
import cn.torvalor.views.AvatarView
import com.ixvafen.qianshou.R

open class NameMessageViewHolder(view: View) : ChatMessageViewHolder(view) {

    var roomType: String? = null

    var frameHeadView: AvatarView? = view.findViewById(R.id.rl_itemIcon_container)
    protected var bgView: View? = view.findViewById(R.id.tag1)
    protected var msgTv: TextView? = view.findViewById(R.id.content_tv)

    private var nameTv: TextView? = view.findViewById(R.id.name_tv)

    init {
        // The avatar size is fixed at 34 dp once, when the holder is built.
        frameHeadView?.setHeadSize(34.dp)
    }

    override fun setData(bean: ChatMessage2?) {
        // A null message leaves every view as it was last bound.
        bean ?: return
        nameTv?.let { name ->
            val sb = ChatSpanBuilder.buildName(SpannableBuilder(), bean)
                .appendSpace(5.dp)
            // Any superAdmin value above zero replaces the level, medal and honor spans with one
            // badge image; if that drawable is null, nothing follows the name spacing.
            if (bean.superAdmin > 0) {
                name.getNormalDrawable(R.mipmap.res_ec9tfhy7)?.let {
                    sb.appendImage(it, 2)
                        .appendSpace(4.dp)
                }

            } else {
                ChatSpanBuilder.buildLevel(sb, name, bean).let {
                    ChatSpanBuilder.buildMedal(it, name, bean)
                }.let {
                    ChatSpanBuilder.buildHonor(it, name, bean)
                }
            }
            name.text = sb.create()
        }

        msgTv?.let {
            it.text = ChatSpanBuilder.buildMsgSkill(
                SpannableBuilder(),
                it, bean
            ).create()
        }
        frameHeadView?.setViewData(bean)
    }

}
