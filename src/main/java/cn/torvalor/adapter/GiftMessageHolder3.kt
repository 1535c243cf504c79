/*
 * Turns a chat message into one styled sentence about a gift, with an action icon beside it. The
 * type given at construction picks the branch. Type 15 reads bean.topSponsor, hides the icon and
 * describes a top sponsor. Any other type reads bean.playingBean, stores it in songData and
 * describes a song, with the icon image depending on whether the type is 13. setClickAction wires
 * the icon so that a tap reports the stored song's speakerId together with the type.
 */
package cn.torvalor.adapter

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.base.SongOrder
import cl.app.utils.SpannableBuilder
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.notEmpty
import com.ixvafen.qianshou.R

class GiftMessageHolder3(view: View, var type: Int) : ChatMessageViewHolder(view) {

    private val msgTv = view.findViewById<TextView?>(R.id.item_title)
    var actionIv= view.findViewById<ImageView?>(R.id.action_iv)
    private var songData: SongOrder? = null

    init {
        // Lets any clickable spans in the built text respond to taps.
        msgTv?.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setClickAction(click: (String?, Int) -> Unit?) {
        actionIv?.setOnClickListener {
            // songData is read when the tap happens, so a tap reports whatever the latest non-15
            // bind stored; before such a bind it does nothing.
            songData?.let {
                click?.invoke(it.speakerId, type)
            }
        }
    }

    override fun setData(bean: ChatMessage2?) {
        // The parent's binding runs first, and then this holder writes its own text.
        super.setData(bean)
        if (type == 15) {
            actionIv?.visibility=View.GONE

            // A null bean or topSponsor returns early and leaves the text from the previous bind
            // in place.
            val topSponsor = bean?.topSponsor ?: return

            msgTv?.text = SpannableBuilder()
                .append(topSponsor.senderName ?: " ")
                .setForegroundColor(Color.parseColor("#8DE6FF"))
                .append("给")
                .setForegroundColor(Color.WHITE)
                //接收人昵称
                .append(topSponsor.receiverName ?: " ")
                .setForegroundColor(Color.parseColor("#8DE6FF"))

                .append("送了一个")
                .setForegroundColor(Color.WHITE)
                //礼物名称
                .append(topSponsor.giftName ?: " ")
                .setForegroundColor(Color.parseColor("#F4C210"))
                .let {
                    // The overtaking clause is added only when the old sponsor name is non-null
                    // and notEmpty; otherwise the builder passes through unchanged.
                    val oldTopSponsorName = topSponsor.oldTopSponsorName
                    if (oldTopSponsorName != null && oldTopSponsorName.notEmpty) {
                        return@let it
                            .append("，反超了")
                            .setForegroundColor(Color.WHITE)
                            .append(topSponsor.oldTopSponsorName ?: " ")
                            .setForegroundColor(Color.parseColor("#8DE6FF"))
                    }
                    return@let it
                }
                .append("，成为")
                .setForegroundColor(Color.WHITE)
                .let {
                    // isWhole puts the whole-venue title in place of the receiver's name followed
                    // by the best-sponsor wording.
                    return@let if (topSponsor.isWhole) {
                        it.append(" ★全场最佳金主★")
                            .setForegroundColor(Color.parseColor("#F4C210"))
                    } else {
                        it.append(topSponsor.receiverName ?: " ")
                            .setForegroundColor(Color.parseColor("#8DE6FF"))
                            .append("的最佳金主")
                            .setForegroundColor(Color.WHITE)
                    }
                }
                .create()

        } else {
            actionIv?.visibility=View.VISIBLE
            // A missing playingBean returns before songData is replaced, so the icon keeps
            // reporting the earlier song.
            val playingBean = bean?.playingBean ?: return
            songData = playingBean

            // Type 13 names the ordering user as the giver; other types name the sender.
            val nickName = if (type == 13) {
                playingBean.orderNickName
            } else {
                playingBean.senderNickName
            }
            SpannableBuilder()
                .append(nickName ?: " ")
                .setForegroundColor(Color.parseColor("#8DE6FF"))

                .append("给")
                .setForegroundColor(Color.WHITE)
                .append(playingBean.speakerNickName ?: " ")
                .setForegroundColor(Color.parseColor("#8DE6FF"))

                .append("送了一个")
                .setForegroundColor(Color.WHITE)
                .append(bean.giftName ?: " ")
                .setForegroundColor(Color.parseColor("#F4C210"))

                .let {
                    // Type 13 uses the ordering wording and one icon, other types the queue-jump
                    // wording and another. A null musicName gives empty brackets 《》.
                    if (type == 13) {
                        actionIv?.setImageResource(R.drawable.res_84s7e9xr)
                        msgTv?.text = it.append("，点了一首" + String.format("《%s》", playingBean.musicName ?: ""))
                            .setForegroundColor(Color.WHITE)
                            .create()

                    } else {
                        actionIv?.setImageResource(R.drawable.res_4l0aw1k4)
                        msgTv?.text = it.append("，插队一首" + String.format("《%s》", playingBean.musicName ?: ""))
                            .setForegroundColor(Color.WHITE)
                            .create()
                    }
                }
        }
    }
}
