/*
 * Shows a room's chat messages in a RecyclerView taken from the host Activity and keeps a tip view
 * that counts unread messages. The init block calls initRlv, which sets up the adapter, the
 * avatar-click navigation, the tip click and a scroll listener. Room events come in through
 * onPkWorldMsg, and qualifying ones go to updateData, which appends each message. updateData then
 * scrolls to the bottom or raises the unread count. addData loads whole pages of history. msgCount
 * is shared by updateData, the tip click and the scroll listener, and each of them resets it to 0
 * whenever the list reaches the bottom.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cl.base.UserPrefs
import cl.app.utils.SpUtils
import cn.torvalor.adapter.ChatMessageAdapter5
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.module.part1.activity.ChatLauncher
import cn.torvalor.module.part1.activity.PrivateChatActivity
import cn.torvalor.module.part2.activity.UserDetailActivity
import cn.torvalor.views.WrapLinearLayoutManager
import com.push.R

class ChatMessageListView(context: Context?, rid: String?, val isHalf: Boolean) : RoomEventObserver(context, rid) {


    private var recyclerView: RecyclerView? = null
    private var tipMsgTv: TextView? = null
    private lateinit var adapter: ChatMessageAdapter5
    private var msgCount = 0
    /**
     * This block must stay below the declarations of recyclerView, tipMsgTv and msgCount. Kotlin
     * runs initializers in order, so declarations placed after it would reset the values initRlv
     * assigns.
     */
    init {
        initRlv()
    }
    var itemClickListener: RoomUserActions? = null

    private fun initRlv() {
        // If context is null, both views stay null and the adapter is bound to a null
        // RecyclerView.
        recyclerView = (context as Activity?)?.findViewById(R.id.recyclerView)
        tipMsgTv = (context as Activity?)?.findViewById(com.ixvafen.qianshou.R.id.tip_msg_tv)
        recyclerView?.layoutManager= WrapLinearLayoutManager(context)
        adapter = ChatMessageAdapter5()
        adapter.setCallback(object : ChatMessageAdapter5.OnMsgCallback {
            override fun onHeadClick(obj: ChatMessage2?) {
                // Tapping your own avatar opens your profile. Any other avatar opens one of two
                // chat screens, chosen by the stored flag.
                if (obj?.getUid() == UserPrefs.getUid()) {
                    UserDetailActivity.startActivity(context, obj?.getUid())
                } else {
                    val isPrivateMessage = SpUtils.getBoolean(context, "KEY_IS_MESSAGE_NEW")
                    if (isPrivateMessage) {
                        // 进入聊天页
                        PrivateChatActivity.startActivity(
                            context,
                            obj?.getUid(),
                            obj?.getNickName(),
                            obj?.getAvatar(),
                            obj?.getGender() ?: 0
                        )
                    } else {
                        ChatLauncher.startActivity(
                            context,
                            obj?.getUid(),
                            obj?.getNickName(),
                            obj?.getAvatar(),
                            obj?.getGender() ?: 0
                        )
                    }
                }

            }
        })
        adapter.setHalf(isHalf)
        adapter.bindToRecyclerView(recyclerView)
        // Tapping the tip jumps to the newest message, hides the tip and clears the count.
        tipMsgTv?.setOnClickListener{
            adapter.scrollToBottom()
            tipMsgTv?.visibility = View.GONE
            msgCount = 0
        }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //滚动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    tipMsgTv?.visibility = View.GONE
                    msgCount = 0
                }
            }

        })

    }

    override fun updateViewStateByRoomType() {
        super.updateViewStateByRoomType()
        // A null room type is passed to the adapter as an empty string.
        adapter.setRoomType(roomType ?: "")
    }

    override fun onPkWorldMsg(obj: ChatMessage2?, type: String) {
        super.onPkWorldMsg(obj, type)
        // Only "onMessage" events with msgType 3 or 4 are shown; msgType 1, for example, is
        // ignored. Each shown message is given message type 2, the same as history loaded through
        // addData.
        if (type== "onMessage" && obj != null && (obj.msgType==3 || obj.msgType == 4)) {
            obj.setMessageType(2)
            updateData(obj)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * With isNew true, the list is replaced and scrolled to the bottom. With isNew false, an older
     * page is inserted at index 0 and the scroll position is left alone.
     */
    fun addData(isNew: Boolean, datas: ArrayList<ChatMessage2>) {
        datas.forEach {
            it.setMessageType(2)
        }
        if (isNew) {
            adapter.setNewData(datas)
            adapter.scrollToBottom()
        } else {
            adapter.addData(0, datas)
        }
    }

    private fun updateData(obj: ChatMessage2) {
        adapter.appendData(obj)
        // The user's own message always scrolls to the bottom and clears the tip.
        if (adapter.isMyMsg(obj)) {
            msgCount = 0
            tipMsgTv?.visibility = View.GONE
            adapter.scrollToBottom()
        } else {
            //如果列表在底部，有新消息直接滚动到底部
            if (!adapter.isLastMessageVisible()) {
                // For example, two messages from others arrive while the user reads older ones:
                // the count goes to 1 and then 2, and the tip reads "2条新消息".
                msgCount++
                tipMsgTv?.visibility = View.VISIBLE
                tipMsgTv?.text = "${msgCount}条新消息"
            } else {
                msgCount = 0
                tipMsgTv?.visibility = View.GONE
                adapter.scrollToBottom()
            }
        }
    }
}
