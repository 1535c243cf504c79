/*
 * Drives a room's chat list. initRlv has to run first, because it creates the lateinit adapter,
 * binds it to the activity's recyclerView and wires the new-message tip. enterRoom loads the
 * history and updateData appends live messages. msgCount counts the messages that arrived while
 * the last item was off screen. It is reset by tapping the tip, by scrolling to the bottom, by the
 * user's own message, or by a message that arrives while the end of the list is visible.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cl.app.utils.StringUtils

import cn.torvalor.adapter.ChatMessageAdapter5
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.RoomInfo
import cn.torvalor.module.unity.UnitySharedClass
import cn.torvalor.views.WrapLinearLayoutManager

import org.greenrobot.eventbus.EventBus

class RoomChatPresenter(context: Context?, rid: String?) : RoomChatView(context, rid) {

    private lateinit var worldAdapter: ChatMessageAdapter5
    private var tipMsgTv: TextView? = null
    private var msgCount = 0

    override fun initRlv() {
        recyclerView = (context as Activity?)?.findViewById(com.push.R.id.recyclerView)
        recyclerView?.layoutManager = WrapLinearLayoutManager(context)
        worldAdapter = ChatMessageAdapter5()
        worldAdapter.setOwner(isOwner)
        worldAdapter.setCallback(object : ChatMessageAdapter5.OnMsgCallback {
            override fun onHideKeyboard() {

            }

            override fun onHeadClick(chatMessage: ChatMessage2?) {
                itemClickListener?.getMainPage(chatMessage?.uid,10005)
            }

            override fun showUserDialog(uid: String?) {
                super.showUserDialog(uid)
                itemClickListener?.getMainPage(uid,10005)
            }

            override fun share(shareId: Int?, time: Long) {
                super.share(shareId, time)
                itemClickListener?.share(shareId, time)
            }
        })
        worldAdapter.bindToRecyclerView(recyclerView)
        tipMsgTv = (context as Activity?)?.findViewById(com.ixvafen.qianshou.R.id.tip_msg_tv)
        tipMsgTv?.setOnClickListener {
            worldAdapter.scrollToBottom()
            tipMsgTv?.visibility = View.GONE
            msgCount = 0
        }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // When scrolling settles and the list cannot move further down, the user is at the
            // end, so the tip is cleared.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(1)) {
                        //到底部了
                        tipMsgTv?.visibility = View.GONE
                        msgCount = 0
                    }
                }
            }
        })
    }

    fun getChatMessageList(): ArrayList<ChatMessage2>? {
        // The as? cast returns null if the adapter data is not an ArrayList.
        return worldAdapter.data as? ArrayList<ChatMessage2>
    }

    override fun enterRoom(ws: RoomInfo?) {
        enterRoom = ws
        worldAdapter.setOwner(isOwner)
        worldAdapter.setRoomType(roomType ?: "")
        systemHelper?.apply {
            // systemHelper receives the same owner flag before it enters the room.
            isOwner = this@RoomChatPresenter.isOwner
            enterRoom(ws)
        }
        ws?.let {
            context?.let { ctx ->
                val data = ctx.getMsgHistory(it, systemHelper?.acList){
                    sendRoomMsgEvent(it,"enter_angle_effect_type")
                }
                worldAdapter.setNewData(data)
                worldAdapter.scrollToBottom()
            }
        }
    }


    override fun updateData(chatMessage: ChatMessage2) {
        // Messages with msgType 3 or 4 are given messageType 2 before they are appended.
        if (chatMessage.msgType == 3 || chatMessage.msgType == 4) {
            chatMessage.messageType = 2
        }
        worldAdapter.appendData(chatMessage)
        if (chatMessage.itemType != 7 && chatMessage.itemType != 8) {
            EventBus.getDefault().post(EventMessage(EventMessage.EVENT_SEND_MESSAGE_TO_UNITY, chatMessage))
        }
        // When both hat fields are set, a second item from createChatMsgBean is appended right
        // after the message.
        if (StringUtils.isNotEmpty(chatMessage.hatType) && StringUtils.isNotEmpty(chatMessage.hatHeadId)) {
            worldAdapter.appendData(createChatMsgBean(chatMessage))
        }
        if (worldAdapter.isMyMsg(chatMessage)) {
            msgCount = 0
            tipMsgTv?.visibility = View.GONE
            worldAdapter.scrollToBottom()
            return
        }
        // With the last item off screen, three incoming messages show the tip as "3" plus the
        // new-message label. A message that arrives while the last item is visible resets the
        // count and scrolls down.
        if (!worldAdapter.isLastMessageVisible()) {
            msgCount++
            tipMsgTv?.visibility = View.VISIBLE
            tipMsgTv?.text = "$msgCount" + "条新消息"
        } else {
            msgCount = 0
            tipMsgTv?.visibility = View.GONE
            worldAdapter.scrollToBottom()
        }
    }

    override fun jumpUnityAct() {
        UnitySharedClass.showUnityActivity(context, getChatMessageList())
    }

}
